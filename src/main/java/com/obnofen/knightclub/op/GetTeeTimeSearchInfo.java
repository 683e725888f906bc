/*
 * Requests tee-time search options for the club code given as the only argument. It parses the
 * JSON reply itself, copying the state, data and message into the result.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;
import com.google.gson.Gson;

import java.util.HashMap;

public class GetTeeTimeSearchInfo extends OPBase {
    public GetTeeTimeSearchInfo(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        p.put("ClubCode", obj[0]);
        return operateHttp(1, "GetTeeTimeSearchInfo", p);
    }

    @Override
    protected boolean dealData() {
        return true;
    }

    @Override
    protected void analyseData(String response, Result result) {
        super.analyseData(response, result);
        try {
            Gson gson = new Gson();
            HashMap<String, Object> res = gson.fromJson(response, HashMap.class);
            // Gson returns the state 1 as "1.0", which becomes 1 after the float parse and the
            // cast.
            result.code = (int) Float.parseFloat(res.get(C.apiState).toString());
            // The data is stored in whatever form Gson produced, such as a map or a list, and it
            // is set before msg is read.
            result.obj = res.get(C.apiDataKey);
            result.msg = res.get(C.apiMsg).toString();
        } catch (Exception e) {
            // Only the code changes here. If the message key was missing, obj already holds the
            // data and msg keeps its earlier value.
            result.code = BRT.UNKNOWN_ERROR.getCode();
        }
    }
}
