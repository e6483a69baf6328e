/*
 * Immutable single-field body; the user id is a string set once at construction.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 获取未读消息数的请求体：消息、私密消息与好友请求的未读数都按 user_id 统计。
 */
public class MsgRequestUnreadCount {
    private final String user_id;

    public MsgRequestUnreadCount(String userId) {
        this.user_id = userId;
    }
}
