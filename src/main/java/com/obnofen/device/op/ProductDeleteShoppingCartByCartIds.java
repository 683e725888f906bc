/*
 * Sends the productDeleteShoppingCartByCartIds request through operateHttp with one parameter,
 * cartIds.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductDeleteShoppingCartByCartIds extends WhOPBase {
    public ProductDeleteShoppingCartByCartIds(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // The single object in args[0] goes under cartIds, so the caller chooses the form that
        // holds several ids.
        param.put("cartIds", args[0]);
        return operateHttp(1, "productDeleteShoppingCartByCartIds", param);
    }
}
