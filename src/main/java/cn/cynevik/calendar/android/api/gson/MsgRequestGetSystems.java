/*
 * Request body with one field, user_id, whose system messages are fetched.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 拉取系统消息的请求体：user_id 的全部系统消息。
 */
public class MsgRequestGetSystems {
    private final String user_id;

    public MsgRequestGetSystems(String userId) {
        this.user_id = userId;
    }
}
