/*
 * Fetches one page of "infoList" entries. The arguments are the type, the page index and the page
 * size, in exactly that order.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class InfoList extends OPBase {
    public InfoList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("Type", obj[0]);
        p.put("PageIndex", obj[1]);
        p.put("PageSize", obj[2]);
        return operateHttp(1, "infoList", p);
    }
}
