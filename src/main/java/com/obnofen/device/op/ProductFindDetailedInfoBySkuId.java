package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindDetailedInfoBySkuId extends WhOPBase {
    public ProductFindDetailedInfoBySkuId(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("skuId", obj[0]);
        p.put("activityId", obj[1]);
        p.put("customerId", obj[2]);
        Result result = operateHttp(1, "productFindDetailedInfoBySkuId", p);
        return result;
    }
}
