package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberFindInvoiceBasisList extends WhOPBase {
    public MemberFindInvoiceBasisList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("customerId", obj[0]);
        Result result = operateHttp(1, "memberFindInvoiceBasisList", p);
        return result;
    }
}
