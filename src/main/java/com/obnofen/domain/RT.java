/*
 * Result codes compared against Result.code; SUCCESS comes from BRT.SUCCESS when the class is
 * initialized, and the other codes are fixed numbers.
 */
package com.obnofen.domain;

public class RT {
    // Business return type
    public static final int SUCCESS = BRT.SUCCESS.getCode();
    public static final int OPERATION_FAILED = 10001;
    public static final int SOCKET_TIMEOUT = 10010;
    public static final int SOCKET_ERROR = 10011;
    public static final int INTERFACE_ERROR = 10013;
    public static final int CLUB_OFFLINE = 10014;
    public static final int CLUB_MIDWARE_OBSOLETE = 10015;
    public static final int ILLEGAL_ACCESS = 10098; // 非法的访问
    public static final int SERVER_ERROR = 1111111;
    public static final int UNKNOWN_ERROR = -999;


}
