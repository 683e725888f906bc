package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class OrderCancelRefund extends WhOPBase {
    public OrderCancelRefund(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("orderId", obj[0]);
        Result result = operateHttp(1, "orderCancelRefund", p);
        return result;
    }
}
