/*
 * Sends a product comment built from seven positional arguments, customerId through content, as
 * the productAddComment operation and returns the server Result.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductAddComment extends WhOPBase {

    public ProductAddComment(Context context) {
        super(context);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        // Argument order is fixed: index 4 is score, index 5 commentIp and index 6 content.
        MyRow param = new MyRow();
        param.put("customerId", args[0]);
        param.put("orderDetailId", args[1]);
        param.put("productId", args[2]);
        param.put("parentId", args[3]);
        param.put("score", args[4]);
        param.put("commentIp", args[5]);
        param.put("content", args[6]);
        return operateHttp(1, "productAddComment", param);
    }

}
