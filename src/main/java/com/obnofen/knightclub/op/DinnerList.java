/*
 * Requests "dinnerList" with the fixed club code and the TypeCode from the first argument, and
 * returns operateHttp's Result without looking at it.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class DinnerList extends OPBase {
    public DinnerList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", "hqs");
        p.put("TypeCode", obj[0]);
        return operateHttp(1, "dinnerList", p);
    }
}
