/*
 * Shared parsing for the chat message types. parse reads the channel, sender and timestamp fields,
 * maps the whole JSON onto a MessageDataBean with Gson, and then calls the parseExtra hook so each
 * subclass can read its own fields. Getters return null until parse has run.
 */
package message;

import cn.cynevik.calendar.android.api.gson.MessageDataBean;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * base message
 */
public abstract class BaseMessage implements IMessage {

    private String channelId;
    private String channelName;
    private String senderId;
    private long createdOn;
    private MessageDataBean data;

    @Override
    public void parse(JsonPayload payload) {
        JSONObject json = payload.getJson();
        channelId = json.optString("channel_id");
        channelName = json.optString("channel_name");
        senderId = json.optString("sender_id");
        createdOn = json.optLong("created_on");
        // The full object is turned back into text for Gson, so one payload fills both the fields
        // above and data.
        data = new Gson().fromJson(json.toString(), MessageDataBean.class);
        parseExtra(payload);
    }

    protected abstract void parseExtra(JsonPayload payload);

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getSummary() {
        return getPreview();
    }

    @Override
    public String getSenderName() {
        // Example: channel_name "" and sender_id "42" gives "42". optString yields "" for a
        // missing key, so null occurs only before parse.
        return channelName == null || channelName.isEmpty() ? senderId : channelName;
    }

    @Override
    public MessageDataBean getMessageData() {
        return data;
    }
}
