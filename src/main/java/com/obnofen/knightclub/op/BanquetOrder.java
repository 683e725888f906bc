/*
 * Sends a banquetOrder request with seven positional fields (name, mobile, party size, date, start
 * time, end time and remarks) plus the current user's id.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

public class BanquetOrder extends OPBase {
    public BanquetOrder(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("Name", obj[0]);
        p.put("MobileNo", obj[1]);
        p.put("PersonNum", obj[2]);
        p.put("OrderDate", obj[3]);
        p.put("StartTime", obj[4]);
        p.put("EndTime", obj[5]);
        p.put("Remarks", obj[6]);
        // The id is read from User.getIn() when execute runs, not when the object is constructed.
        p.put("UserId", User.getIn().getUserId());
        return operateHttp(1, "banquetOrder", p);
    }
}
