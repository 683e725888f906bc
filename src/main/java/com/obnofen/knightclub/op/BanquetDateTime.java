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
        Result result = operateHttp(1, "BanquetDateTime", p);
        return result;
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
            String sta = res.get(C.apiState).toString();
            result.code = (int) Float.parseFloat(sta);
            result.msg = (String) (res.get(C.apiMsg)).toString();
            try {
                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) res.get(C.apiDataKey);
                result.obj = map.get("TimeList");
                String days = map.get("Days").toString();
                result.obj2 = (int) Float.parseFloat(days);
            } catch (Exception e) {
                //出错说明没有数据
                result.obj2 = 1;
            }
        } catch (Exception e) {
            result.code = (int) (BRT.UNKNOWN_ERROR.getCode());
            result.msg = "未知错误";
        }

    }
}
