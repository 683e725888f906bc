/*
 * Sends SelectDeliveryByOrderId through operateHttp with one parameter, orderId.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class SelectDeliveryByOrderId extends WhOPBase {
    public SelectDeliveryByOrderId(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        param.put("orderId", args[0]);
        // The request name is passed with its capital S exactly as written. args[0] is the order
        // id.
        return operateHttp(1, "SelectDeliveryByOrderId", param);
    }
}
