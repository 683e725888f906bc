/*
 * Asks for tee times using six positional arguments in a fixed order: date, start time, end time,
 * user id, hole count and zone code, each sent under a lowercase key.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class GetTeeTime extends OPBase {
    public GetTeeTime(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("date", obj[0]);    //日期
        p.put("starttime", obj[1]);//起始时间
        p.put("endtime", obj[2]);	//终止时间
        p.put("userid", obj[3]);		 //用户ID
        p.put("holes", obj[4]);	//球洞数
        p.put("zonecode", obj[5]);	//区域编码
        return operateHttp(1, "getTeeTime", p);
    }
}
