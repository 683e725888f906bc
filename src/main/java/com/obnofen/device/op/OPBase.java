package com.obnofen.device.op;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyRow;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the club's back-end: execute(args) builds the parameters and calls operateHttp,
 * which posts them as JSON to the method's address and reads the reply's state, message and data
 * into a Result. An op that reads the data itself returns true from dealData().
 */
public abstract class OPBase {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every op. C.TIMEOUT is in milliseconds and bounds both connecting
     * and reading.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(C.TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(C.TIMEOUT, TimeUnit.MILLISECONDS).build();
    protected Context ctx;
    /**
     * Each op starts on the shared client. A subclass may swap in its own.
     */
    protected OkHttpClient okClient = client;

    public OPBase(Context ctx) {
        this.ctx = ctx;
    }

    public abstract Result execute(Object... args) throws Exception;

    /** The back-end this op talks to. */
    protected String getBaseUrl() {
        return BC.CLUB_URL;
    }

    /**
     * Blocks the calling thread. Network failures never throw: they come back as an error code and
     * message in the Result.
     */
    protected Result operateHttp(int type, String method, MyRow params) {
        // Starts as UNKNOWN_ERROR, so any path that sets no code reports a failure.
        Result result = new Result(BRT.UNKNOWN_ERROR.getCode());
        Request request = new Request.Builder().url(getBaseUrl() + "/" + method)
                .post(RequestBody.create(JSON, new Gson().toJson(params))).build();
        // try-with-resources closes the response body even when reading it fails.
        try (Response response = okClient.newCall(request).execute()) {
            analyseData(response.body().string(), result);
        } catch (SocketTimeoutException e) {
            result.code = RT.SOCKET_TIMEOUT;
            result.msg = "网络连接超时";
        } catch (IOException e) {
            result.code = RT.SOCKET_ERROR;
            result.msg = "网络连接失败";
        }
        return result;
    }

    /**
     * An op returning true keeps analyseData from filling result.obj.
     */
    protected boolean dealData() {
        return false;
    }

    /**
     * The reply's state and message; its data becomes a MyRow (object), a MyData (array of rows) or
     * a plain value, unless the op reads the data itself.
     */
    protected void analyseData(String response, Result result) {
        try {
            JsonObject res = new JsonParser().parse(response).getAsJsonObject();
            // The state is read as a double and cast, so 1 and 1.0 both give code 1. A missing
            // state throws and lands in the catch.
            result.code = (int) res.get(C.apiState).getAsDouble();
            JsonElement msg = res.get(C.apiMsg);
            // A missing or JSON-null message becomes "".
            result.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
            if (!dealData()) {
                result.obj = JsonUtil.toValue(res.get(C.apiDataKey));
            }
        } catch (Exception e) {
            result.code = BRT.UNKNOWN_ERROR.getCode();
            result.msg = "未知错误";
        }
    }
}
