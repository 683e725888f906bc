/*
 * Searches dinners by keyword, sending the keyword, page index and page size, with the club code
 * "hqs", to selectDinner.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class SelectDinner extends OPBase {
    public SelectDinner(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", "hqs");
        p.put("SelKey", obj[0]);//查询关键字
        p.put("PageIndex", obj[1]);//页索引
        p.put("PageSize", obj[2]);//页尺寸
        return operateHttp(1, "selectDinner", p);
    }
}
