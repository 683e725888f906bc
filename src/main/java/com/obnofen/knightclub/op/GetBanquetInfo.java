/*
 * Requests "getBanquetInfo" for the order number given as the first argument, and passes
 * operateHttp's Result straight back to the caller.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class GetBanquetInfo extends OPBase {
    public GetBanquetInfo(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("OrderNo", obj[0]);
        return operateHttp(1, "getBanquetInfo", p);
    }
}
