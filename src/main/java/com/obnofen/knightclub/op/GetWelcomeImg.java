/*
 * Fetches the welcome images with an empty parameter row, using its own HTTP client and its own
 * JSON parsing, which puts the image list into result.obj.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;
import com.google.gson.Gson;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class GetWelcomeImg extends OPBase {
    public GetWelcomeImg(Context ctx) {
        super(ctx);
        // Runs after super, so the okClient inherited from OPBase is replaced with the client
        // built here.
        buildOkClient();
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        return operateHttp(1, "getWelcomeImg", p);
    }

    private void buildOkClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connections bypass any proxy, and connect, read and write each time out after 5 seconds.
        builder.proxy(Proxy.NO_PROXY);
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);

        okClient = builder.build();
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
            // Because Gson gives numbers as doubles, a state of 1 is read as "1.0" and cast to 1.
            result.code = (int) Float.parseFloat(res.get(C.apiState).toString());
            result.msg = res.get(C.apiMsg).toString();
            try {
                // A missing data entry yields null, which casts without error and sets obj to
                // null. A value that is not a list throws ClassCastException, which is caught
                // below and leaves obj unchanged. The element type is not checked.
                ArrayList<String> images = (ArrayList<String>) res.get(C.apiDataKey);
                result.obj = images;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Reached on a missing state or message key, or on text that is not JSON.
            result.code = BRT.UNKNOWN_ERROR.getCode();
            result.msg = "未知错误";
        }

    }
}
