package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class ProductSaveApplyInfo extends WhOPBase {
    public ProductSaveApplyInfo(Context context) {
        super(context);
    }

    /**
     * Arguments in order: orderDetailId, subBy, subType, description. All four are required.
     */
    @Override
    public Result execute(Object... args) throws Exception {
        MyRow par = new MyRow();
        par.put("orderDetailId", args[0]);
        par.put("subBy", args[1]);
        par.put("subType", args[2]);
        par.put("description", args[3]);
        Result res = operateHttp(1, "productSaveApplyInfo", par);
        return res;
    }
}
