/*
 * Requests "GetFriendsList" for the date given as the first argument. The user id is not an
 * argument; it is read from User.getIn() each time execute runs.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

public class GetFriendsList extends OPBase {
    public GetFriendsList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("Date", obj[0]);
        p.put("UserId", User.getIn().getUserId());
        return operateHttp(1, "GetFriendsList", p);
    }
}
