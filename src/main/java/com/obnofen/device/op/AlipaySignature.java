/*
 * Packs four positional arguments into the named fields objId, total, customerId and type, sends
 * them as the alipaySignature operation through operateHttp, and returns its Result unchanged.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class AlipaySignature extends WhOPBase {

    public AlipaySignature(Context context) {
        super(context);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        // Needs at least four arguments, in this order.
        MyRow param = new MyRow();
        param.put("objId", args[0]);
        param.put("total", args[1]);
        param.put("customerId", args[2]);
        param.put("type", args[3]);
        Result result = operateHttp(1, "alipaySignature", param);
        return result;
    }

}
