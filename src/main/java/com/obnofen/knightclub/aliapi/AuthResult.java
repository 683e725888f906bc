package com.obnofen.knightclub.aliapi;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay authorization: its resultStatus and, from the "&"-joined result, the
 * result_code ("200" authorized); removeBrackets strips the quotes around each value.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            // A null map leaves both fields null.
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // A later result_code pair overrides an earlier one, and a value holding "&" is cut there.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // The length check keeps a lone quote from reaching substring(1, 0), which would
                // throw; a quoted "200" becomes 200.
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
