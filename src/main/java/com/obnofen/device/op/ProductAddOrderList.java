/*
 * Combines an order header row and its list of detail rows into one parameter row and sends it as
 * the productAddOrderList operation.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.google.gson.Gson;

public class ProductAddOrderList extends WhOPBase {

    public ProductAddOrderList(Context context) {
        super(context);

    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // Index 0 must be a MyRow and index 1 a MyData, otherwise these casts throw.
        MyRow orderList = (MyRow) args[0];
        MyData orderDetails = (MyData) args[1];
        param.put("orderList", orderList);
        param.put("orderDetails", orderDetails);
        // The Gson output is only printed; it does not feed the request.
        Gson gson = new Gson();
        String json = gson.toJson(param);
        System.out.print(json + "\n");
        return operateHttp(1, "productAddOrderList", param);
    }

}
