package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.knightclub.util.BC;

/**
 * One request to the shop's back-end at BC.WH_URL, in the same form as OPBase.
 */
public abstract class WhOPBase extends OPBase {
    public WhOPBase(Context context) {
        super(context);
    }

    @Override
    protected String getBaseUrl() {
        // Only the base URL differs; building and sending the request are inherited from OPBase.
        return BC.WH_URL;
    }
}
