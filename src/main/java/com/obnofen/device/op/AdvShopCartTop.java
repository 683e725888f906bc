/*
 * Posts an empty parameter set to the "advShopCartTop" method through operateHttp with type 1;
 * execute ignores any arguments passed.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class AdvShopCartTop extends WhOPBase {
    public AdvShopCartTop(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        return operateHttp(1, "advShopCartTop", param);
    }
}
