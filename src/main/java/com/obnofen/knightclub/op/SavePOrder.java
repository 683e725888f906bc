/*
 * Submits a savePOrder request with quantity, price, member flag, holiday flag and package id, in
 * that argument order, plus the current user's id from User.getIn().
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

public class SavePOrder extends OPBase {
    public SavePOrder(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("UserId", User.getIn().getUserId());
        p.put("Quantity", obj[0]);
        p.put("Price", obj[1]);
        p.put("IsMember", obj[2]);
        p.put("IsHoliday", obj[3]);
        p.put("PackageID", obj[4]);
        return operateHttp(1, "savePOrder", p);
    }
}
