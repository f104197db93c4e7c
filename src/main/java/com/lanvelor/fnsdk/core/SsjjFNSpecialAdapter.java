package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * A platform's special APIs, called by name beside its SsjjFNAdapter.
 */
public abstract class SsjjFNSpecialAdapter {

    public abstract boolean isSurportApi(String api);

    public abstract void init(Activity activity, SsjjFNAdapter adapter);

    public abstract void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener);
}
