/*
 * Asks the "findCouponListByCouponType" method for coupons of one type, given as args[0].
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class FindCouponListByCouponType extends WhOPBase {
    public FindCouponListByCouponType(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // A call with no arguments throws ArrayIndexOutOfBoundsException before any request is
        // made.
        param.put("couponType", args[0]);
        return operateHttp(1, "findCouponListByCouponType", param);
    }
}
