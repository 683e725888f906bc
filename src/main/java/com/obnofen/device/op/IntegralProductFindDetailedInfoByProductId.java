package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class IntegralProductFindDetailedInfoByProductId extends WhOPBase {
    public IntegralProductFindDetailedInfoByProductId(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("productId", obj[0]);
        p.put("customerId", obj[1]);
        Result result = operateHttp(1, "integralProductFindDetailedInfoByProductId", p);
        return result;
    }
}
