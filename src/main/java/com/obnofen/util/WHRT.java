/*
 * Integer result codes, where 1 means success and negative values are failures. Failures fall into
 * the hundreds bands listed in the class comment; for example, -201 and -261 fall in the -200
 * band.
 */
package com.obnofen.util;

/**
 * -100 顶级错误
 * -200 二级错误
 * -300 数据库错误
 * -500 服务器错误
 */
public class WHRT {
    /**
     * Small codes such as -2, -3 and -10 sit outside every hundreds band.
     */
    public static final int VERIFY_CODE_TIMEOUT = -2;
    public static final int VERIFY_CODE_ERROR = -3;
    public static final int SUCCESS = 1;
    public static final int FAILED = -1;
    public static final int TOKEN_TIMEOUT = -110;
    public static final int PASSWORD_ERROR = -201;
    public static final int UNKNOWN_ERROR = -999;
    public static final int INTERFACE_ERROR = -100;
    public static final int ARGS_ERROR = -200;
    public static final int SERVICS_ERROR = -500;
    public static final int USER_LOGINED = -10;
    public static final int DATABASE_EXE_ERROR = -300;
    public static final int DATABASE_EXE_NULL = -301;
    public static final int DATA_UNEXIT = -261;
    public static final int DATA_EXIT = -260;
}
