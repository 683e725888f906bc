package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindApplyInfoList extends WhOPBase {
    public ProductFindApplyInfoList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("customerId", obj[0]);
        p.put("pageIndex", obj[1]);
        p.put("pageSize", obj[2]);
        Result result = operateHttp(1, "productFindApplyInfoList", p);
        return result;
    }
}
