// Stand-in for the box platform's SDK (cn.m4399.operate), which can't be had here: jumps to WeChat,
// Weibo and the box app's official pages. The pages the box app has are those the run or test adds
// to `pages`; pages asked for are kept in OperateCenter.requests.
package cn.m4399.operate;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class OperateAction {
    public static final Set<String> pages = Collections.synchronizedSet(new HashSet<String>());

    public static void startWechat(Activity activity, String groupName, OpeResultListener listener) {
        jump(activity, "wechat:", groupName, listener);
    }

    public static void startWeibo(Activity activity, String weiboUid, OpeResultListener listener) {
        jump(activity, "weibo:", weiboUid, listener);
    }

    private static void jump(Activity activity, String kind, String target, OpeResultListener listener) {
        if (activity == null || OperateCenter.isEmpty(target)) {
            listener.onResult(OperateCenter.FAILED, "no activity or target");
            return;
        }
        OperateCenter.page(activity, kind + target);
        listener.onResult(OperateCenter.SUCCESS, "opened");
    }

    public static void support(String key, OpeResultListener listener) {
        if (OperateCenter.isEmpty(key) || !pages.contains(key)) {
            listener.onResult(OperateCenter.FAILED, "unsupported: " + key);
        } else {
            listener.onResult(OperateCenter.SUCCESS, "supported");
        }
    }

    /** Opens the page only where the box app has it. */
    public static void perform(String key) {
        if (key != null && pages.contains(key)) {
            OperateCenter.requests.add("perform:" + key);
            OperateCenter.log("perform " + key);
        }
    }
}
