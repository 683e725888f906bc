/*
 * Asks "memberFindAvailableServiceCouponList" for coupons; the arguments are positional, customer
 * id first and sku ids second.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberFindAvailableServiceCouponList extends WhOPBase {
    public MemberFindAvailableServiceCouponList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        param.put("customerId", args[0]);
        param.put("skuIds", args[1]);
        return operateHttp(1, "memberFindAvailableServiceCouponList", param);
    }
}
