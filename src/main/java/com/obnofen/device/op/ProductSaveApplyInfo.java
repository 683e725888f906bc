/*
 * Sends an application record for one order detail (orderDetailId, subBy, subType and description
 * from the first four arguments) as the productSaveApplyInfo operation.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductSaveApplyInfo extends WhOPBase {
    public ProductSaveApplyInfo(Context context) {
        super(context);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        // Needs at least four arguments, in this order.
        MyRow param = new MyRow();
        param.put("orderDetailId", args[0]);
        param.put("subBy", args[1]);
        param.put("subType", args[2]);
        param.put("description", args[3]);
        return operateHttp(1, "productSaveApplyInfo", param);
    }
}
