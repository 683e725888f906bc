/*
 * Requests one page of the current user's dinner orders. The arguments are the page index then the
 * page size, and the club code "hqs" and the user id from User.getIn() are added.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

public class DinnerOrderList extends OPBase {
    public DinnerOrderList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", "hqs");
        p.put("UserId", User.getIn().getUserId());//用户ID
        p.put("PageIndex", obj[0]);//页索引
        p.put("PageSize", obj[1]);//页尺寸
        return operateHttp(1, "dinnerOrderList", p);
    }
}
