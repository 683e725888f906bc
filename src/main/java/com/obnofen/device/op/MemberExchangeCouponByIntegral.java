/*
 * Sends customer id, coupon id, coupon count and level, taken from the first four arguments in
 * that order, as the memberExchangeCouponByIntegral operation.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberExchangeCouponByIntegral extends WhOPBase {

    public MemberExchangeCouponByIntegral(Context context) {
        super(context);

    }

    @Override
    public Result execute(Object... args) throws Exception {
        // Values go through unconverted, so the caller decides their types.
        MyRow param = new MyRow();
        param.put("customerId", args[0]);
        param.put("couponId", args[1]);
        param.put("couponNum", args[2]);
        param.put("level", args[3]);
        return operateHttp(1, "memberExchangeCouponByIntegral", param);
    }

}
