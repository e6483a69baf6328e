/*
 * Request body: owner_id adds the user wm_id to its blacklist.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 加入黑名单。
 */
public class ContactsRequestAddBlacklist {

    private final int owner_id;
    private final String wm_id;

    public ContactsRequestAddBlacklist(int ownerId, String wmId) {
        this.owner_id = ownerId;
        this.wm_id = wmId;
    }
}
