/*
 * Sends the order detail id in args[0] to the "memberConfirmOrderList" method and returns its
 * Result unchanged.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberConfirmOrderList extends WhOPBase {
    public MemberConfirmOrderList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... args) throws Exception {
        MyRow param = new MyRow();
        param.put("orderDetailId", args[0]);
        return operateHttp(1, "memberConfirmOrderList", param);
    }
}
