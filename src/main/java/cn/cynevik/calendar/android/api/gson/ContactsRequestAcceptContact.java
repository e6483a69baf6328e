/*
 * Request body: owner_id accepts the friend request request_id. Both fields are final and set
 * once.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 接受好友申请。
 */
public class ContactsRequestAcceptContact {

    private final int owner_id;
    private final long request_id;

    public ContactsRequestAcceptContact(int ownerId, long requestId) {
        this.owner_id = ownerId;
        this.request_id = requestId;
    }
}
