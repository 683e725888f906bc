/*
 * Builds an AliPay request from the trade number, amount and operate type, and adds the device IP
 * that the constructor reads once.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

public class AliPay extends OPBase {
    private String ip = "";

    public AliPay(Context ctx) {
        super(ctx);
        String ipAddress = U.getIPAddress(ctx);
        // A value of seven or more characters replaces the empty default; a null or shorter value
        // leaves "" as the IP that is sent.
        if (ipAddress != null && ipAddress.length() > 6) {
            ip = ipAddress;
        }
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("OutTradeNo", obj[0]);
        p.put("TotalAmount", obj[1]);
        p.put("OperateType", obj[2]);
        p.put("IP", ip);
        return operateHttp(1, "AliPay", p);
    }
}
