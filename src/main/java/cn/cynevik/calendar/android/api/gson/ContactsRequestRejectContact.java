/*
 * Request body: owner_id rejects request_id. block_user_request is a string flag, not a boolean,
 * so the caller passes "1" to block.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 拒绝好友申请；block_user_request 为 "1" 时不再接收对方的申请。
 */
public class ContactsRequestRejectContact {

    private final int owner_id;
    private final long request_id;
    private final String block_user_request;

    public ContactsRequestRejectContact(int ownerId, long requestId, String blockUserRequest) {
        this.owner_id = ownerId;
        this.request_id = requestId;
        this.block_user_request = blockUserRequest;
    }
}
