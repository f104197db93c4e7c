/*
 * Holds one server reply as code, message and data, built either from a parsed JSON body or from a
 * locally chosen code and message.
 */
package cn.m4399.common;

import org.json.JSONObject;

/**
 * A server's answer: its code, its message and its "result" object. Code 200 is success.
 */
public class ApiResult {
    public static final int CODE_SUCCESS = 200;

    private final int code;
    private final String message;
    private final JSONObject data;

    public ApiResult(int code, String message) {
        this(code, message, null);
    }

    public ApiResult(JSONObject json) {
        // A missing "code" becomes -1, so isSuccess is false; a missing message reads as "".
        this(json.optInt("code", -1), json.optString("message"), json.optJSONObject("result"));
    }

    private ApiResult(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        // Data is never null, so callers can call optJSONArray or optJSONObject on it without a
        // check.
        this.data = data == null ? new JSONObject() : data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
