/*
 * Request body: owner_id sends a contact request to wm_id, carrying the request message and the
 * alias to give that contact.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 发送好友申请，附带申请留言和备注名。
 */
public class ContactsRequestAddContact {

    private final int owner_id;
    private final String wm_id;
    private final String message;
    private final String alias;

    public ContactsRequestAddContact(int ownerId, String wmId, String message, String alias) {
        this.owner_id = ownerId;
        this.wm_id = wmId;
        this.message = message;
        this.alias = alias;
    }
}
