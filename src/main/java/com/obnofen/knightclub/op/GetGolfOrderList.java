/*
 * Requests golf orders for one status, page and user. The arguments are the status, a Criteria
 * whose PageIndex and PageSize are copied out, and the user id.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class GetGolfOrderList extends OPBase {
    public GetGolfOrderList(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("Status", obj[0]); //订单状态
        // The second argument must be a Criteria, or the cast throws ClassCastException.
        Criteria c = (Criteria)obj[1];
        p.put("PageIndex", c.PageIndex);    //页索引
        p.put("PageSize", c.PageSize);        //页尺寸
        p.put("UserId", obj[2]);      //用户ID
        return operateHttp(1, "GetGolfOrderList", p);
    }
}
