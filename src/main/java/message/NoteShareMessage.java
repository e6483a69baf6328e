/*
 * Shared note, type 7. No extra fields are read, and the preview is the fixed text "shared a note
 * with you".
 */
package message;

public class NoteShareMessage extends BaseMessage {

    @Override
    protected void parseExtra(JsonPayload payload) {

    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public String getPreview() {
        return "给你共享了一篇笔记";
    }
}
