package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberFindCouponDetail extends WhOPBase {
    public MemberFindCouponDetail(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("couponId", obj[0]);
        Result result = operateHttp(1, "memberFindCouponDetail", p);
        return result;
    }
}
