/*
 * Carries an operation's outcome: a numeric code (see RT), a message and up to four untyped
 * payload objects.
 */
package com.obnofen.domain;

public class Result {
    public int code;
    public Object obj;
    public Object obj2;
    public Object obj3;
    public Object obj4;
    public String msg;

    public Result() {
    }

    public Result(int code) {
        super();
        this.code = code;
    }
}
