package cn.m4399.common;

/**
 * Receives the answer of a server call, on the main thread.
 */
public interface ResultCallback {
    void onResult(ApiResult result);
}
