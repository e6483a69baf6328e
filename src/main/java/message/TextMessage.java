/*
 * Plain text message, type 0. The content key serves as both preview and summary, and a payload
 * without it shows "unknown".
 */
package message;

public class TextMessage extends BaseMessage {

    String content;

    @Override
    protected void parseExtra(JsonPayload payload) {
        content = payload.getJson().optString("content", "unknown");
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getPreview() {
        return content;
    }
}
