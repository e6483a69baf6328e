/*
 * Gathers a request keyed by a user id, channel id and channel type that are fixed at
 * construction. Content, a time value, a mobile string, a screenshot string and a type string are
 * added afterwards through setters.
 */
package cn.cynevik.calendar.android.api.gson;

public class MsgRequestReport {

    private String content;
    /**
     * Stays 0 unless setHappened_on is called; the other optional string fields stay null until
     * set.
     */
    private long happened_on;
    private String mobile;
    private String screenshot;
    private String type;
    /**
     * These three fields are final and have no setters, so a request for another user or channel
     * needs a new instance.
     */
    private final String user_id;
    private final String channel_id;
    private final int channel_type;

    public MsgRequestReport(String user_id, String channel_id, int channel_type) {
        this.user_id = user_id;
        this.channel_id = channel_id;
        this.channel_type = channel_type;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public String getContent() {
        return content;
    }

    public long getHappened_on() {
        return happened_on;
    }

    public String getMobile() {
        return mobile;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setHappened_on(long happened_on) {
        this.happened_on = happened_on;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public void setType(String type) {
        this.type = type;
    }
}
