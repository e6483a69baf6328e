/*
 * Request body setting one preference of owner_id toward wm_id. name picks the preference, and
 * value is always sent as a string.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 设置对某个用户的偏好，例如 Alias、BlockUserInvitation、BlockUserRequest。
 */
public class ContactsRequestSetStrangerPreference {

    private final int owner_id;
    private final String wm_id;
    private final String name;
    private final String value;

    public ContactsRequestSetStrangerPreference(int ownerId, String wmId, String name, String value) {
        this.owner_id = ownerId;
        this.wm_id = wmId;
        this.name = name;
        this.value = value;
    }
}
