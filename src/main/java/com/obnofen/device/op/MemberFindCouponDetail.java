/*
 * Sends the coupon id in args[0] to the "memberFindCouponDetail" method and returns its Result
 * unchanged.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberFindCouponDetail extends WhOPBase {
    public MemberFindCouponDetail(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        param.put("couponId", args[0]);
        return operateHttp(1, "memberFindCouponDetail", param);
    }
}
