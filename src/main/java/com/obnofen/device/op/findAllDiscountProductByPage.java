/*
 * Requests one page of findAllDiscountProductByPage through operateHttp, with no parameters beyond
 * paging.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class findAllDiscountProductByPage extends WhOPBase {
    public findAllDiscountProductByPage(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // Takes two arguments in this order: the page index, then the page size.
        param.put("pageIndex", args[0]);
        param.put("pageSize", args[1]);
        return operateHttp(1, "findAllDiscountProductByPage", param);
    }
}
