/*
 * Request body for one page of owner_id's friend requests: those after modify_id, at most limit of
 * them.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 从 modify_id 之后分页拉取好友申请。
 */
public class ContactsRequestPullContactRequestList {

    private final int owner_id;
    private final long modify_id;
    private final int limit;

    public ContactsRequestPullContactRequestList(int ownerId, long modifyId, int limit) {
        this.owner_id = ownerId;
        this.modify_id = modifyId;
        this.limit = limit;
    }
}
