package com.lanvelor.fnsdk.core.http;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.permission.FNHttpRequest;
import com.lanvelor.fnsdk.core.util.permission.FNRequestManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call, built in a chain and sent by exec off the caller's thread. The answer reaches
 * onResponse on that thread: state 1 with the HTTP code and the body for a 200, else state 0.
 */
public class FNHttp {

    public interface HttpCallBack {
        void onResponse(int state, String code, String body);
    }

    /** Called on the request's thread just before it is sent; it may add params or cancel it. */
    public interface BeforeRequestCall {
        void onBeforeRequest(FNRequestManager manager, FNHttpRequest httpRequest);
    }

    private String mUrl = "";
    private String mMethod = "GET";
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private BeforeRequestCall mBeforeRequestCall;
    private HttpCallBack mCallBack;

    public static FNHttp create() {
        return new FNHttp();
    }

    public FNHttp url(String url) {
        mUrl = url;
        return this;
    }

    public FNHttp method(String method) {
        mMethod = method;
        return this;
    }

    public FNHttp addParam(String key, String value) {
        synchronized (mParams) {
            mParams.put(key, value == null ? "" : value);
        }
        return this;
    }

    public FNHttp addParam(SsjjFNParams params) {
        if (params != null) {
            for (String key : params.keys()) {
                addParam(key, params.get(key));
            }
        }
        return this;
    }

    public FNHttp beforeRequestAsync(BeforeRequestCall call) {
        mBeforeRequestCall = call;
        return this;
    }

    public FNHttp onResponse(HttpCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void exec(Context context) {
        new Thread(new FNRequestManager(this), "fnhttp").start();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, String> getParams() {
        synchronized (mParams) {
            return new LinkedHashMap<String, String>(mParams);
        }
    }

    public BeforeRequestCall getBeforeRequestCall() {
        return mBeforeRequestCall;
    }

    public HttpCallBack getCallBack() {
        return mCallBack;
    }
}
