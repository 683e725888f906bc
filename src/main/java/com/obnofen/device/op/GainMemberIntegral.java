/*
 * Asks "gainMemberIntegral" for the points of the customer in args[0], then narrows a numeric
 * result to an int.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class GainMemberIntegral extends WhOPBase {
    public GainMemberIntegral(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        param.put("customerId", args[0]);
        Result result = operateHttp(1, "gainMemberIntegral", param);
        // the screen reads the total as an Integer
        if (result.obj instanceof Number) {
            // Example: 120.0 becomes 120; a fraction is cut off, so 3.7 becomes 3.
            result.obj = ((Number) result.obj).intValue();
        }
        return result;
    }
}
