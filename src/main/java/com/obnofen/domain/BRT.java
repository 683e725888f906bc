package com.obnofen.domain;

/**
 * Business result codes that the club back-end puts in a reply's state.
 */
public enum BRT {
    /**
     * getCode gives the number as sent: SUCCESS is 1, not 0, and failures are negative.
     */
    SUCCESS(1), AUTH_ERROR(-110), UNKNOWN_ERROR(-999);

    private final int code;

    BRT(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
