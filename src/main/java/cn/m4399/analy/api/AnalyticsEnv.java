package cn.m4399.analy.api;

/**
 * <p>
 * Statistics parameters of application user environment and UA.
 * </p>
 */
public class AnalyticsEnv {
    /**
     * Both fields start as empty strings rather than null. The setters store whatever they are
     * given, including null.
     */
    public String appEnv = "";
    public String userAgent = "";

    public String getAppEnv() {
      return appEnv;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Sets the app environment field.
     *
     * @param appEnv The app environment.
     * @return Return the object itself so can set other values by invoking its method.
     */
    public AnalyticsEnv withAppEnv(String appEnv) {
        // Returns this so the setters can be chained.
        this.appEnv = appEnv;
        return this;
    }

    /**
     * <p>
     * Specifies the custom User-Agent by user.
     * </p>
     *
     * @param userAgent customer user agent.
     */
    public AnalyticsEnv withUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
