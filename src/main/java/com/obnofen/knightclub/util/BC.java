package com.obnofen.knightclub.util;

/**
 * Back-end addresses and shared keys. The addresses all follow one setting, the server's base
 * address: the system property "knightclub.server" or what setServer was last given.
 */
public class BC {
    /**
     * Public and not final. setServer rewrites all four addresses together, so change the server
     * through it rather than one field.
     */
    public static String SERVER;
    /** The club's back-end. */
    public static String CLUB_URL;
    /** The shop's back-end. */
    public static String WH_URL;
    public static String BASE_IMAGE_URL;
    /** Extra under which an advert's title is handed to its web page. */
    public static final String advTitleKey = "advTitle";
    /** How many reading-history rows the cart page shows. */
    public static final int historyCount = 10;

    static {
        setServer(System.getProperty("knightclub.server", "http://localhost:8686"));
    }

    public static void setServer(String server) {
        SERVER = server;
        CLUB_URL = server + "/club";
        WH_URL = server + "/shop";
        BASE_IMAGE_URL = server + "/img/";
    }
}
