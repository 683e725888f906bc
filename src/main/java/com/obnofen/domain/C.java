package com.obnofen.domain;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared constants: date and number formats, the keys of a back-end reply, the request timeout and
 * the first page index.
 */
public class C {
    /**
     * The fixed locale keeps date text the same whatever language the device is set to.
     */
    public static final SimpleDateFormat df_yMd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat df_yMdHm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat df_yMdHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat df_ydotMdotd = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat df_yM = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    /**
     * Always two decimals: 3.5 becomes "3.50" and 12 becomes "12.00".
     */
    public static final NumberFormat nf_a = new DecimalFormat("0.00");

    /**
     * A reply carries its state under "code", its text under "msg" and its payload under "data".
     */
    public static final String apiState = "code";
    public static final String apiMsg = "msg";
    public static final String apiDataKey = "data";

    /** Milliseconds a request may take. */
    public static final int TIMEOUT = 15000;
    /**
     * Paging starts at 1, not 0.
     */
    public static final int PageIndex = 1;
}
