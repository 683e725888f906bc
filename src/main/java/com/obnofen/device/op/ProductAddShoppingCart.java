package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductAddShoppingCart extends WhOPBase {
    public ProductAddShoppingCart(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("customerId", obj[0]);
        p.put("skuId", obj[1]);
        p.put("quantity", obj[2]);
        Result result = operateHttp(1, "productAddShoppingCart", p);
        return result;
    }
}
