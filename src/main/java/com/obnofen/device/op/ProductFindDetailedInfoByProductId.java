/*
 * Sends productFindDetailedInfoByProductId through operateHttp with productId, customerId and an
 * isDiscount value.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindDetailedInfoByProductId extends WhOPBase {
    public ProductFindDetailedInfoByProductId(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        param.put("productId", args[0]);
        param.put("customerId", args[1]);
        // isDiscount is optional. execute(5, 7) sends isDiscount 0, while execute(5, 7, 1) sends
        // 1.
        param.put("isDiscount", args.length > 2 ? args[2] : 0);
        return operateHttp(1, "productFindDetailedInfoByProductId", param);
    }
}
