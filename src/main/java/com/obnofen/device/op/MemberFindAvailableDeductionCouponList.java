package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberFindAvailableDeductionCouponList extends WhOPBase {
    public MemberFindAvailableDeductionCouponList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("customerId", obj[0]);
        p.put("orderAmount", obj[1]);
        Result result = operateHttp(1, "memberFindAvailableDeductionCouponList", p);
        return result;
    }
}
