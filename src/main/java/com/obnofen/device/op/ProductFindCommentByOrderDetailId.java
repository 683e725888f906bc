package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindCommentByOrderDetailId extends WhOPBase {
    public ProductFindCommentByOrderDetailId(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("orderDetailId", obj[0]);
        p.put("pageIndex", obj[1]);
        p.put("pageSize", obj[2]);
        Result result = operateHttp(1, "productFindCommentByOrderDetailId", p);
        return result;
    }
}
