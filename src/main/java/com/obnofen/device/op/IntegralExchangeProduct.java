/*
 * Wraps an order header row and its list of detail rows into one parameter row and sends it as the
 * integralExchangeProduct operation, returning the server Result.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.google.gson.Gson;

/*
积分兑换商品
 */
public class IntegralExchangeProduct extends WhOPBase {

    public IntegralExchangeProduct(Context context) {
        super(context);

    }

    @Override
    public Result execute(Object...args) throws Exception {
        //参数一orderList  参数二orderDetails
        MyRow param=new MyRow();

        // A wrong type at either position throws ClassCastException before any request is made.
        MyRow orderList=(MyRow)args[0];
        MyData orderDetails=(MyData)args[1];
        param.put("orderList",orderList);
        param.put("orderDetails",orderDetails);

        // The JSON is only printed to standard output; the request is built from param itself.
        Gson gson=new Gson();
        String json=gson.toJson(param);
        System.out.print(json+"\n");
        return operateHttp(1,"integralExchangeProduct",param);
    }

}
