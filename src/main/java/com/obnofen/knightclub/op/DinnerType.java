/*
 * Requests "dinnerType" with only the fixed club code. Any arguments passed to execute are
 * ignored, so it can be called with none.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class DinnerType extends OPBase {
    public DinnerType(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", "hqs");
        return operateHttp(1, "dinnerType", p);
    }
}
