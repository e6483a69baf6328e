/*
 * Type 23 message with no extra fields. Its preview is the label "[不支持的消息]" (unsupported message),
 * and its summary is empty rather than the preview.
 */
package message;

public class UnsupportedMessage extends BaseMessage {

    @Override
    protected void parseExtra(JsonPayload payload) {

    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public String getPreview() {
        return "[不支持的消息]";
    }

    @Override
    public String getSummary() {
        return "";
    }
}
