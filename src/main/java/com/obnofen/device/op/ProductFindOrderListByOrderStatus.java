/*
 * Requests one page of a customer's orders, filtered by status and category, through the
 * productFindOrderListByOrderStatus operation.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductFindOrderListByOrderStatus extends WhOPBase {

    public ProductFindOrderListByOrderStatus(Context context) {
        super(context);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        // The paging values at indexes 2 and 3 are forwarded as given, with no bounds check here.
        MyRow param = new MyRow();
        param.put("customerId", args[0]);
        param.put("orderStatus", args[1]);
        param.put("pageIndex", args[2]);
        param.put("pageSize", args[3]);
        param.put("orderCategory", args[4]);
        return operateHttp(1, "productFindOrderListByOrderStatus",
                param);
    }

}
