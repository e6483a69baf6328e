/*
 * Read receipt, type 22. No extra fields are read, the preview is "[已读]", and the summary is empty
 * instead of the preview that BaseMessage would return.
 */
package message;

public class ReadMessage extends BaseMessage {

    @Override
    protected void parseExtra(JsonPayload payload) {
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    public String getPreview() {
        return "[已读]";
    }

    @Override
    public String getSummary() {
        return "";
    }
}
