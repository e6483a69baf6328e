/*
 * Contract for one chat message: parse fills it from a JsonPayload, and after that the getters
 * report its type, texts, channel and data.
 */
package message;

import cn.cynevik.calendar.android.api.gson.MessageDataBean;

public interface IMessage {

    void parse(JsonPayload payload);

    int getType();

    String getPreview();

    String getChannelId();

    String getSummary();

    String getSenderName();

    MessageDataBean getMessageData();
}
