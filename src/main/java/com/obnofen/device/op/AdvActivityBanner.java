/*
 * Posts an empty parameter set to the "advActivityBanner" method through operateHttp with type 1;
 * execute ignores any arguments.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class AdvActivityBanner extends WhOPBase {
    public AdvActivityBanner(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        return operateHttp(1, "advActivityBanner", param);
    }
}
