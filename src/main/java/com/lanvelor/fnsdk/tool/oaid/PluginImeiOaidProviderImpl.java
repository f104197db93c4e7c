/*
 * Obtains the device OAID through MdidSdkHelper and reports it to a caller-supplied callback. init
 * must succeed first: it loads the msaoaidsec native library, records the library's version string
 * for later messages, and registers a certificate read from an asset named after the app package.
 * getImeiOaid then starts the library, whose listener delivers the identifier; both that listener
 * and the result-code branches report to the same callback.
 */
package com.lanvelor.fnsdk.tool.oaid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.oaidProvider.IImeiOaidCallback;
import com.lanvelor.fnsdk.core.oaidProvider.IImeiOaidProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PluginImeiOaidProviderImpl implements IImeiOaidProvider {
    private String sdkVersionName;
    /**
     * Set only by a successful certificate registration; once true, later init calls skip reading
     * and registering the PEM again.
     */
    private boolean isCertInit = false;

    @Override
    public boolean init(Context context) {
        try {
            System.loadLibrary("msaoaidsec");
            sdkVersionName = MdidSdkHelper.SDK_VERSION;
            if (!isCertInit) {
                // For a package com.example.app the asset read is com.example.app.cert.pem.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem"));
                if (!isCertInit) {
                    LogUtil.i("==========PluginImeiOaidProviderImpl cert init failed sdk version : " + sdkVersionName + "===============");
                    return false;
                }
            }
            LogUtil.i("==========PluginImeiOaidProviderImpl init succ sdk version : " + sdkVersionName + "===============");
            return true;
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isVali() {
        return true;
    }


    @Override
    public void getImeiOaid(Activity context, final IImeiOaidCallback callback) {
        int result = 0;
        try {
            // The listener may run during or after InitSdk returns; for the async and sync success
            // codes below the report is left to onSupport.
            result = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    String oaid = idSupplier.getOAID();
                    LogUtil.i(sdkVersionName+"成功获取oaid:" + oaid);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("oaid", "0000000000000");
                    // A null or empty oaid counts as failure, and params is handed over only on
                    // success.
                    if (!TextUtils.isEmpty(oaid)) {
                        params.put("oaid", oaid);
                        callback.onSucceed(sdkVersionName + " :获取oaid成功", params);
                    } else {
                        callback.onfaild(sdkVersionName + " :获取oaid失败，oaid为空");
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onfaild(sdkVersionName + " :获取oaid失败 msg :" + e.getMessage());
            return;
        }

        // Each error code triggers onfaild with the code appended; unknown codes are only logged
        // and do not call the callback here.
        if (result == 1008616) {
            LogUtil.i("cert not init or check not pass");
            callback.onfaild(sdkVersionName + "获取oaid失败;返回code报错" + result);
        } else if (result == 1008612) {//不支持的设备
            LogUtil.i("device not supported");
            callback.onfaild(sdkVersionName + "获取oaid失败;返回code报错" + result);
        } else if (result == 1008613) { //加载配置文件出错
            LogUtil.i("failed to load config file");
            callback.onfaild(sdkVersionName + "获取oaid失败;返回code报错" + result);
        } else if (result == 1008611) {//不支持的设备厂商
            LogUtil.i("manufacturer not supported");
            callback.onfaild(sdkVersionName + "获取oaid失败;返回code报错" + result);
        } else if (result == 1008615) {
            LogUtil.i("sdk call error");
            callback.onfaild(sdkVersionName + "获取oaid失败;返回code报错" + result);
        } else if (result == 1008614) {
            LogUtil.i("result delay (async)");
        } else if (result == 1008610) {
            LogUtil.i("result ok (sync)");
        } else {
            LogUtil.i("getDeviceIds: unknown code: " + result);
        }


    }

    /**
     * Reads the asset line by line, ending every line with a newline; any failure returns an empty
     * string, and an opened stream is closed in every case.
     */
    public static String loadPemFromAssetFile(Context appCtx, String fileName) {
        InputStream in = null;
        try {
            in = appCtx.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String readLine = null;
            while ((readLine = br.readLine()) != null) {
                builder.append(readLine).append('\n');
            }

            return builder.toString();
        } catch (Throwable e) {
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (Throwable e) {
                // nothing left to read
            }
        }
    }
}
