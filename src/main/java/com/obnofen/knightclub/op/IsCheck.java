/*
 * Sends the user id and the club player id as "isCheck", then sets obj2 on the returned Result to
 * the second argument. operateHttp must return a non-null Result, or this throws
 * NullPointerException.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class IsCheck extends OPBase {
    public IsCheck(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("UserId", obj[0]);
        p.put("ClubPlayerId", obj[1]);
        Result result = operateHttp(1, "isCheck", p);
        result.obj2 = obj[1]; // the player asked about
        return result;
    }
}
