/*
 * Fetches banquet times with an empty parameter row and parses the JSON reply itself. result.obj
 * gets the "TimeList" value and result.obj2 gets the "Days" count.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

public class BanquetDateTime extends OPBase {
    public BanquetDateTime(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        return operateHttp(1, "BanquetDateTime", p);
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
            // Gson reads untyped numbers as doubles, so a state of 1 arrives as "1.0", is parsed
            // as 1.0f and then cast to 1.
            result.code = (int) Float.parseFloat(res.get(C.apiState).toString());
            result.msg = res.get(C.apiMsg).toString();
            try {
                // If the data entry is missing, map is null and map.get throws, so obj2 falls back
                // to 1. A reply that has TimeList but no Days keeps obj and also gets 1.
                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) res.get(C.apiDataKey);
                result.obj = map.get("TimeList");
                // Parsed the same way: a Days value of 3, read as "3.0", becomes 3.
                result.obj2 = (int) Float.parseFloat(map.get("Days").toString());
            } catch (Exception e) {
                //出错说明没有数据
                result.obj2 = 1;
            }
        } catch (Exception e) {
            // Any failure while reading the state or message, such as a missing key, marks the
            // whole result as an unknown error.
            result.code = BRT.UNKNOWN_ERROR.getCode();
            result.msg = "未知错误";
        }

    }
}
