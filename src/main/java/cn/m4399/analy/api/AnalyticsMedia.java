package cn.m4399.analy.api;

/**
 * <p>
 * Statistics parameters for media application.
 * </p>
 */
public final class AnalyticsMedia {
    /**
     * Unlike AnalyticsEnv and AnalyticsUser, both IDs start as null until set.
     */
    public String channelId;
    public String mediaId;

    public String getChannelId() {
        return channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * <p>
     * Sets the channel ID.
     * </p>
     *
     * @param channelId The specified channel ID.
     */
    public AnalyticsMedia withChannelId(String channelId) {
        // Returns this so the setters can be chained.
        this.channelId = channelId;
        return this;
    }

    /**
     * <p>
     * Sets the media ID.
     * </p>
     *
     * @param mediaId The specified media ID.
     */
    public AnalyticsMedia withMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }
}
