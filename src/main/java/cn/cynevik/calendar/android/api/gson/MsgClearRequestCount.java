/*
 * Request body: owner_id's unread friend-request count is reset.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 清空好友申请的未读数。
 */
public class MsgClearRequestCount {

    private final int owner_id;

    public MsgClearRequestCount(int ownerId) {
        this.owner_id = ownerId;
    }
}
