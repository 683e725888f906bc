/*
 * Sends productModifyShoppingCart through operateHttp with a quantity and a cartId.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductModifyShoppingCart extends WhOPBase {
    public ProductModifyShoppingCart(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        // Quantity comes first and cart id second, the reverse of ProductAddShoppingCart, which
        // puts quantity last.
        param.put("quantity", args[0]);
        param.put("cartId", args[1]);
        return operateHttp(1, "productModifyShoppingCart", param);
    }
}
