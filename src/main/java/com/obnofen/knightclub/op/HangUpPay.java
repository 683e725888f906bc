/*
 * Sends a hangUpPay request with the club code "hqs" and three positional arguments: club player
 * id, card number and amount.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class HangUpPay extends OPBase {
    public HangUpPay(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", "hqs"); //会籍编码
        p.put("ClubPlayerID", obj[0]); //会籍ID
        p.put("CardNo", obj[1]);//卡号
        p.put("Amount", obj[2]);//挂账余额

        return operateHttp(1, "hangUpPay", p);
    }
}
