/*
 * Sends cancelDinner through operateHttp with a fixed ClubCode, the user id from User.getIn() and
 * the record Id.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

public class CancelDinner extends OPBase {
    public CancelDinner(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", "hqs");
        // UserId is read from User.getIn() when the request is sent rather than passed in. Only Id
        // comes from args[0].
        p.put("UserId", User.getIn().getUserId());
        p.put("Id", obj[0]);
        return operateHttp(1, "cancelDinner", p);
    }
}
