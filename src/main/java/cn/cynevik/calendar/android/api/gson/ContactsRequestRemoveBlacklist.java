/*
 * Request body: owner_id takes the user wm_id off its blacklist.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 移出黑名单。
 */
public class ContactsRequestRemoveBlacklist {

    private final int owner_id;
    private final String wm_id;

    public ContactsRequestRemoveBlacklist(int ownerId, String wmId) {
        this.owner_id = ownerId;
        this.wm_id = wmId;
    }
}
