/*
 * Recall notice, type 21. No extra fields are read, and both preview and summary give the fixed
 * text "recalled a message".
 */
package message;

public class RecallMessage extends BaseMessage {

    @Override
    protected void parseExtra(JsonPayload payload) {
    }

    @Override
    public int getType() {
        return 21;
    }

    @Override
    public String getPreview() {
        return "撤回了一条消息";
    }
}
