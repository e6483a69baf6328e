/*
 * Request body: user_id accepts the note note_id that came in message msg_id.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 接收对方复制发来的笔记。
 */
public class MsgRequestAcceptCopyNote {

    private final int user_id;
    private final long note_id;
    private final long msg_id;

    public MsgRequestAcceptCopyNote(int userId, long noteId, long msgId) {
        this.user_id = userId;
        this.note_id = noteId;
        this.msg_id = msgId;
    }
}
