/*
 * Request body answering the share invitation share_id for page page_id, which came in message
 * msg_id, on behalf of user_id.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 接受或拒绝共享笔记的邀请。
 */
public class MsgRequestAcceptShareNote {

    private final int user_id;
    private final String share_id;
    private final long page_id;
    private final long msg_id;

    public MsgRequestAcceptShareNote(int userId, String shareId, long pageId, long msgId) {
        this.user_id = userId;
        this.share_id = shareId;
        this.page_id = pageId;
        this.msg_id = msgId;
    }
}
