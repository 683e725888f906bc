package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class findAllDiscountProductByPage extends WhOPBase {
    public findAllDiscountProductByPage(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("pageIndex", obj[0]);
        p.put("pageSize", obj[1]);
        Result result = operateHttp(1, "findAllDiscountProductByPage", p);
        return result;
    }
}
