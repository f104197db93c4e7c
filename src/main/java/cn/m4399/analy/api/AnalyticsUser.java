package cn.m4399.analy.api;

/**
 * The identity information when the user logins the SDK used to help identifying user.
 */
public class AnalyticsUser {
    /**
     * uid and vid start empty. The two-argument constructor and the setters may store null.
     */
    public String uid = "";
    public String vid = "";

    public AnalyticsUser() {}

    public AnalyticsUser(String uid, String vid) {
        this.uid = uid;
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }

    public AnalyticsUser withUid(String uid) {
        this.uid = uid;
        return this;
    }

    public AnalyticsUser withVid(String vid) {
        this.vid = vid;
        return this;
    }
}
