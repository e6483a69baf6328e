/*
 * Holds a Gson-parsed API response whose data member is one user profile: id, name, alias, avatar
 * link, another id string and two block settings. Values arrive by reflection under keys equal to
 * the field names and are exposed through plain getters and setters with no processing.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class ContactsGetStrangerInfoResult extends ApiResult {

    /**
     * Stays null when the response carries no data object, so callers must check it before reading
     * the profile.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String alias;
        private String avatar_url;
        /**
         * Both block settings are kept as strings exactly as received; nothing here parses them
         * into booleans or enums.
         */
        private String block_user_invitation;
        private String block_user_request;
        private int user_id;
        private String user_name;
        private String wm_id;

        public String getAlias() {
            return alias;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getBlock_user_invitation() {
            return block_user_invitation;
        }

        public String getBlock_user_request() {
            return block_user_request;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getWm_id() {
            return wm_id;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setBlock_user_invitation(String block_user_invitation) {
            this.block_user_invitation = block_user_invitation;
        }

        public void setBlock_user_request(String block_user_request) {
            this.block_user_request = block_user_request;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setWm_id(String wm_id) {
            this.wm_id = wm_id;
        }
    }
}
