package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class AdvShopCartTop extends WhOPBase {
    public AdvShopCartTop(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        Result result = operateHttp(1, "advShopCartTop", p);
        return result;
    }
}
