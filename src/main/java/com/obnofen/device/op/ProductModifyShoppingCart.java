package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductModifyShoppingCart extends WhOPBase {
    public ProductModifyShoppingCart(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("quantity", obj[0]);
        p.put("cartId", obj[1]);
        Result result = operateHttp(1, "productModifyShoppingCart", p);
        return result;
    }
}
