/*
 * Sends a login request from the mobile number, the "yzm" value and the type, in that argument
 * order, plus the fixed club code "hqs".
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class Login extends OPBase {
    public Login(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("mobile", obj[0]);
        p.put("yzm", obj[1]);
        p.put("type", obj[2]);
        p.put("ClubCode", "hqs");
        return operateHttp(1, "login", p);
    }
}
