/*
 * Typing indicator, type 20. No extra fields are read, the preview is "the other side is
 * typing...", and the summary is empty.
 */
package message;

public class TypingMessage extends BaseMessage {

    @Override
    protected void parseExtra(JsonPayload payload) {
    }

    @Override
    public int getType() {
        return 20;
    }

    @Override
    public String getPreview() {
        return "对方正在输入...";
    }

    @Override
    public String getSummary() {
        return "";
    }
}
