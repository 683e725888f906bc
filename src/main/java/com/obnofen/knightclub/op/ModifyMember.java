/*
 * Sends a ModifyMember update of head picture, mobile, sex, nickname and name, in that argument
 * order, tagged with the current user's id from User.getIn().
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

public class ModifyMember extends OPBase {
    public ModifyMember(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("HeadPicture", obj[0]);
        p.put("MobileNo", obj[1]);
        p.put("sex", obj[2]);  //性别
        p.put("Nickname", obj[3]);
        p.put("Name", obj[4]);
        p.put("UserID", User.getIn().getUserId());
        return operateHttp(1, "ModifyMember", p);
    }
}
