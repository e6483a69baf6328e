/*
 * Request body: owner_id searches by keyword for users it does not yet have as contacts.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 按微秘号搜索陌生用户。
 */
public class ContactsRequestSearchStrangerUser {

    private final String keyword;
    private final int owner_id;

    public ContactsRequestSearchStrangerUser(String keyword, int ownerId) {
        this.keyword = keyword;
        this.owner_id = ownerId;
    }
}
