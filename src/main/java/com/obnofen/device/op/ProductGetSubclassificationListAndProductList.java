/*
 * Sends productGetSubclassificationListAndProductList through operateHttp for one category id.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductGetSubclassificationListAndProductList extends WhOPBase {
    public ProductGetSubclassificationListAndProductList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // args[0] is the category id. This request carries no page index or page size.
        param.put("categoryId", args[0]);
        return operateHttp(1, "productGetSubclassificationListAndProductList", param);
    }
}
