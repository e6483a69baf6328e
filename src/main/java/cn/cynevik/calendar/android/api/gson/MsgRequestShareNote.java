/*
 * Immutable body for sharing one note page: it carries the sender and receiver as int ids, the
 * channel as a string, the page as a long and a permission value.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 把笔记共享给对方，permission 为共享权限。
 */
public class MsgRequestShareNote {

    private final int user_id;
    private final int to_user_id;
    private final String channel_id;
    private final long page_id;
    private final int permission;

    public MsgRequestShareNote(int userId, int toUserId, String channelId, long pageId, int permission) {
        this.user_id = userId;
        this.to_user_id = toUserId;
        this.channel_id = channelId;
        this.page_id = pageId;
        this.permission = permission;
    }
}
