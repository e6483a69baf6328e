/*
 * Note sent in chat, type 6. No extra fields are read, and the preview is the fixed text "sent you
 * a note".
 */
package message;

public class NoteMessage extends BaseMessage {

    @Override
    protected void parseExtra(JsonPayload payload) {

    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getPreview() {
        return "给你发送了一篇笔记";
    }
}
