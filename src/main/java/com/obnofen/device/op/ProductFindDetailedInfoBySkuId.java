/*
 * Sends productFindDetailedInfoBySkuId through operateHttp with skuId, activityId and customerId.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindDetailedInfoBySkuId extends WhOPBase {
    public ProductFindDetailedInfoBySkuId(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // Unlike the productId variant, all three arguments are required: sku id, then activity
        // id, then customer id.
        param.put("skuId", args[0]);
        param.put("activityId", args[1]);
        param.put("customerId", args[2]);
        return operateHttp(1, "productFindDetailedInfoBySkuId", param);
    }
}
