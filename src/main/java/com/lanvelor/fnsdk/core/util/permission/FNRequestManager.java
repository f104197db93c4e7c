/*
 * FNHttp.exec hands one instance to a new thread. run builds the FNHttpRequest, lets the
 * before-request call stop it through cancelWithError, and turns the outcome into the callback's
 * state.
 */
package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttp;

import java.net.HttpURLConnection;

/**
 * Runs one FNHttp call: the before-request call, then (unless that cancelled it) the request, then
 * the answer to the response listener. A cancelled call answers nothing itself.
 */
public class FNRequestManager implements Runnable {
    private final FNHttp mHttp;
    /**
     * volatile, so a cancel from the before-request call is seen by run; a cancel after the check
     * no longer stops the request.
     */
    private volatile boolean mCancelled;

    public FNRequestManager(FNHttp http) {
        mHttp = http;
    }

    public FNHttp getFNHttp() {
        return mHttp;
    }

    public FNHttp.HttpCallBack getResponseListener() {
        return mHttp.getCallBack();
    }

    public void cancelWithError(int code, String desc) {
        mCancelled = true;
        LogUtil.i("fnhttp cancelled: " + code + " " + desc + " " + mHttp.getUrl());
    }

    @Override
    public void run() {
        FNHttpRequest request = new FNHttpRequest(mHttp);
        if (mHttp.getBeforeRequestCall() != null) {
            mHttp.getBeforeRequestCall().onBeforeRequest(this, request);
        }
        if (mCancelled) {
            return;
        }
        String body = "";
        try {
            body = request.exec();
        } catch (Exception e) {
            LogUtil.e("fnhttp " + mHttp.getUrl() + " failed: " + e);
        }
        FNHttp.HttpCallBack callBack = getResponseListener();
        if (callBack != null) {
            // A thrown exception leaves the code at 0 and a non-200 answer keeps its code, so
            // either gives state 0 with the code as text, e.g. "0" or "404", and an empty body.
            int code = request.getResponseCode();
            boolean ok = code == HttpURLConnection.HTTP_OK;
            callBack.onResponse(ok ? 1 : 0, String.valueOf(code), ok ? body : "");
        }
    }
}
