/*
 * Request body: owner_id deletes the contacts listed in contact_ids, for example "12,15" for two
 * contacts.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 删除联系人；contact_ids 为逗号分隔的联系人 id。
 */
public class ContactsRequestDeleteContacts {

    private final int owner_id;
    private final String contact_ids;

    public ContactsRequestDeleteContacts(int ownerId, String contactIds) {
        this.owner_id = ownerId;
        this.contact_ids = contactIds;
    }
}
