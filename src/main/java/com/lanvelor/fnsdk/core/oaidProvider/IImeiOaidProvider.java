package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.Context;

/**
 * A tool that finds the device's OAID.
 */
public interface IImeiOaidProvider {
    boolean init(Context context);

    boolean isVali();

    void getImeiOaid(Activity context, IImeiOaidCallback callback);
}
