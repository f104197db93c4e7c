package cn.m4399.analy.api;

import cn.m4399.analy.AnalyticsManager;

/**
 * <p>
 * Sets external IDs and reports them.
 * </p>
 */
public class MobileExternalID {

    /**
     * <p>
     * Report external ID if the SDK is initialized.
     * </p>
     */
    public static void reportExternalId() {
        // Before initialization the ID is still stored, but no $ExternalID event is sent.
        if (AnalyticsManager.getInstance().isInitialized()) {
            MobileEvent.maker("$ExternalID").commit();
        }
    }

    /**
     * <p>
     * Sets the SMID.
     * </p>
     */
    public static void setSmid(String smid) {
        AnalyticsManager.getInstance().setDeviceId(smid);

        // Each setter stores its ID and then reports, so every call sends its own $ExternalID
        // event.
        reportExternalId();
    }

    /**
     * <p>
     * Sets the UMID.
     * </p>
     */
    public static void setUmid(String umid) {
        AnalyticsManager.getInstance().setVid(umid);

        reportExternalId();
    }

    /**
     * <p>
     * Sets the ZXAPPAID.
     * </p>
     */
    public static void setZxappaid(String zxappaid) {
        AnalyticsManager.getInstance().getProperties().put("$zxappaid", zxappaid);

        reportExternalId();
    }

    /**
     * <p>
     * Sets the ZXID.
     * </p>
     */
    public static void setZxid(String zxid) {
        AnalyticsManager.getInstance().setVisitorId(zxid);

        reportExternalId();
    }
}
