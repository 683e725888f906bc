package com.obnofen.knightclub.util;

/**
 * Where a payment comes from; the code is sent to the back-end as the operate type.
 */
public enum PayFrom {
    /**
     * These codes go to the back-end, so keep each one when reordering or adding constants.
     */
    PACKAGE_BUY(1), ZI_ZHU(2), WH_SHOP(3), DISH_ORDER(4);

    private final int code;

    PayFrom(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
