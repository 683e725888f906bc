package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindDetailedInfoByProductId extends WhOPBase {
    public ProductFindDetailedInfoByProductId(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("productId", obj[0]);
        p.put("customerId", obj[1]);
        p.put("isDiscount", obj.length > 2 ? obj[2] : 0);
        Result result = operateHttp(1, "productFindDetailedInfoByProductId", p);
        return result;
    }
}
