/*
 * Request body naming user_id and a list of message ids. Which operation applies comes from the
 * call it is sent with.
 */
package cn.cynevik.calendar.android.api.gson;

import java.util.List;

/**
 * 系统消息已读、未读、删除共用的请求体：user_id 的 msg_ids 这些系统消息。
 */
public class MsgRequestOptSystems {
    private final String user_id;
    private final List<Long> msg_ids;

    public MsgRequestOptSystems(String userId, List<Long> msgIds) {
        this.user_id = userId;
        this.msg_ids = msgIds;
    }
}
