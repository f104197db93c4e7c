// Stand-in for the box platform's SDK (cn.m4399.operate), which can't be had here: set-up, sign-in,
// phone binding and the pages of the box app. Answers follow from the input; pages asked for are kept
// in `requests`; the sign-in takes the account that the run or test gives with giveAccount.
package cn.m4399.operate;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OperateCenter {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int NOT_LOGGED_IN = 2;
    public static final int NOT_SET_UP = 3;

    /** Every page asked of the box app, in order ("showGameForum", "wechat:name", ...). */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static OperateCenter sInstance;
    private static User sGiven;

    /** The settings the SDK is set up with. */
    public static class Config {
        public String gameKey;
        public boolean debugEnabled;
        public int orientation;
        public int popWinPosition;
        public int popLogoStyle;
        public boolean supportExcess;
        public boolean compatNotch;
    }

    public static class User {
        public final String uid;
        public final String name;
        public final String state;
        final String phone;

        User(String uid, String name, String state, String phone) {
            this.uid = uid;
            this.name = name;
            this.state = state;
            this.phone = phone;
        }
    }

    private Config mConfig;
    private User mUser;
    private String mBoundPhone;

    public static synchronized OperateCenter getInstance() {
        if (sInstance == null) {
            sInstance = new OperateCenter();
        }
        return sInstance;
    }

    /** The account the user enters at the next sign-in (phone: what they enter to bind); null uid: none. */
    public static synchronized void giveAccount(String uid, String name, String state, String phone) {
        sGiven = uid == null ? null : new User(uid, name, state, phone);
    }

    public Config getConfig() {
        return mConfig;
    }

    public void setup(Activity activity, Config config, OpeResultListener listener) {
        if (activity == null || config == null || isEmpty(config.gameKey)) {
            listener.onResult(FAILED, "no activity or game key");
            return;
        }
        mConfig = config;
        mUser = null;
        mBoundPhone = null;
        log("setup gameKey=" + config.gameKey + " orientation=" + config.orientation);
        listener.onResult(SUCCESS, "set up");
    }

    public void login(Activity activity, OpeResultListener listener) {
        if (mConfig == null) {
            listener.onResult(NOT_SET_UP, "not set up");
            return;
        }
        page(activity, "login");
        synchronized (OperateCenter.class) {
            if (sGiven == null || isEmpty(sGiven.uid)) {
                listener.onResult(FAILED, "no account entered");
                return;
            }
            if (mUser == null || !mUser.uid.equals(sGiven.uid)) {
                mBoundPhone = null; // a binding belongs to its account
            }
            mUser = sGiven;
        }
        log("login uid=" + mUser.uid);
        listener.onResult(SUCCESS, "logged in");
    }

    /** The signed-in user, null before a sign-in. */
    public User getCurrentUser() {
        return mUser;
    }

    public void bindPhone(Activity activity, OpeResultListener listener) {
        if (mUser == null) {
            listener.onResult(NOT_LOGGED_IN, "not logged in");
            return;
        }
        page(activity, "bindPhone");
        if (isEmpty(mUser.phone)) {
            listener.onResult(FAILED, "no phone entered");
            return;
        }
        mBoundPhone = mUser.phone;
        listener.onResult(SUCCESS, "bound " + mBoundPhone);
    }

    public void checkBindPhoneState(OpeResultListener listener) {
        if (mUser == null) {
            listener.onResult(NOT_LOGGED_IN, "not logged in");
        } else if (mBoundPhone == null) {
            listener.onResult(FAILED, "not bound");
        } else {
            listener.onResult(SUCCESS, "bound " + mBoundPhone);
        }
    }

    public void showGameForum(Activity activity) {
        page(activity, "showGameForum");
    }

    public void startGameBox(Activity activity) {
        page(activity, "startGameBox");
    }

    public void showGameCommentArea(Activity activity) {
        page(activity, "showGameCommentArea");
    }

    public void share(Activity activity) {
        page(activity, "share");
    }

    public void comment(Activity activity) {
        page(activity, "comment");
    }

    public void reportViolation(Activity activity, Map<String, String> extInfo) {
        page(activity, "reportViolation" + new TreeMap<String, String>(extInfo));
    }

    /** A page opens over an activity: none given, none opens. */
    static void page(Activity activity, String request) {
        if (activity == null) {
            throw new IllegalArgumentException("no activity for " + request);
        }
        requests.add(request);
        log("page " + request);
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static void log(String msg) {
        Log.i("operate", msg);
    }
}
