/*
 * Requests one page of productFindApplyInfoList through operateHttp for one customer.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindApplyInfoList extends WhOPBase {
    public ProductFindApplyInfoList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // The arguments are positional: customer id, page index, then page size. All three are
        // required, or ArrayIndexOutOfBoundsException is thrown.
        param.put("customerId", args[0]);
        param.put("pageIndex", args[1]);
        param.put("pageSize", args[2]);
        return operateHttp(1, "productFindApplyInfoList", param);
    }
}
