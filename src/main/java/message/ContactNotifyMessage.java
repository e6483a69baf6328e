/*
 * Friend-request notice of type 99. The title is shown as the sender, the message as the summary,
 * the channel is always "contact_notify", and the preview is the fixed label "[好友申请]".
 */
package message;

import org.json.JSONObject;

public class ContactNotifyMessage extends BaseMessage {

    private String title;
    private String message;

    @Override
    protected void parseExtra(JsonPayload payload) {
        JSONObject json = payload.getJson();
        title = json.optString("title");
        message = json.optString("message");
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public String getPreview() {
        return "[好友申请]";
    }

    @Override
    public String getChannelId() {
        return "contact_notify";
    }

    @Override
    public String getSummary() {
        return message;
    }

    @Override
    public String getSenderName() {
        return title;
    }

    // Only the contact fields are read; the common message fields are skipped.
    @Override
    public void parse(JsonPayload payload) {
        // Because data is never assigned here, getMessageData returns null for this type.
        parseExtra(payload);
    }
}
