/*
 * Sends the AddLock request through operateHttp with UserId, TeeTime, ZoneCode and PlayerNum.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class AddLock extends OPBase {
    public AddLock(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        // Takes four positional arguments in that order. Fewer than four throws
        // ArrayIndexOutOfBoundsException.
        p.put("UserId", obj[0]);
        p.put("TeeTime", obj[1]);
        p.put("ZoneCode", obj[2]);
        p.put("PlayerNum", obj[3]);
        return operateHttp(1, "AddLock", p);
    }
}
