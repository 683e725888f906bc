/*
 * Sends "Pwd" with the user id, the old password and the new password, taken from the first three
 * arguments in that order.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class Pwd extends OPBase {
    public Pwd(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("UserId", obj[0]);
        p.put("OldPwd", obj[1]);
        p.put("NewPwd", obj[2]);
        return operateHttp(1, "Pwd", p);
    }
}
