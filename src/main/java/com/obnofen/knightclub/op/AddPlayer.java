/*
 * Sends an addPlayer request built from three positional arguments (player id, card number and
 * order number) plus the fixed club code "hqs".
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class AddPlayer extends OPBase {
    public AddPlayer(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", "hqs");
        p.put("ClubPlayerId", obj[0]);//球员ID
        p.put("ExpenseCardNo", obj[1]);//卡号
        p.put("PayOrderNo", obj[2]);//订单号
        return operateHttp(1, "addPlayer", p);
    }
}
