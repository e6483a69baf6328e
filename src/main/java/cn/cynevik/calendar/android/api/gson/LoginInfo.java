/*
 * Login response model that can round-trip through JSON: fromJson and toJson each create a new
 * Gson instance, so the result can be stored as a string and restored later. The predicate helpers
 * on the outer class turn DataBean's int flags into booleans. Each of them returns false when data
 * is null, so they can be called before checking for data.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

/**
 * 登录信息，返回值
 */
public class LoginInfo extends ApiResult {

    /**
     * Null when the response carries no data; every helper below tests this first.
     */
    private DataBean data;

    public static LoginInfo fromJson(String json) {
        return new Gson().fromJson(json, LoginInfo.class);
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Reads user_id directly, which the enclosing class is allowed to do, and requires more than
     * two characters. For example "abc" passes, while "42", "" and null all fail.
     */
    public boolean hasData() {
        return data != null && data.user_id != null && data.user_id.length() > 2;
    }

    /**
     * True only when device_limit is exactly 1.
     */
    public boolean isDeviceLimit() {
        return data != null && data.isDeviceLimit();
    }

    /**
     * Only the value 1 counts as a new user; 0, 2 or a missing key all give false.
     */
    public boolean isNewUser() {
        return data != null && data.getIs_new_user() == 1;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A missing is_initialized key leaves the int at its default 0, so this also returns true when
     * the server omits the field.
     */
    public boolean shouldInitialize() {
        return data != null && data.getIs_initialized() == 0;
    }

    /**
     * Serializes every field of this object, including the token, under the same JSON names that
     * fromJson reads. Default Gson leaves null fields out of the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public static class DataBean {

        private String user_id;
        private String user_name;
        private String mobile;
        private int has_mobile;
        private String email;
        private int has_password;
        private int is_new_user;
        /**
         * Exposed under two getter/setter pairs, the mcalendar and the wmc names, which read and
         * write this one field.
         */
        private int mcalendar_is_bind;
        private int is_initialized;
        private int is_vip;
        private GroupAuthBean group_auth;
        private String token;
        private String avatar_url;
        private long registration_time;
        private long vip_expiry;
        private int upgrade_status;
        /**
         * Has a setter, but is read only through isDeviceLimit, which compares it with 1.
         */
        private int device_limit;

        private String wm_id;
        private String vip_mark;
        /**
         * These two annotations map snake_case JSON keys onto camelCase fields.
         */
        @SerializedName("cynevik_contracts")
        private String cynevikContracts;
        @SerializedName("cynevik_group_id")
        private int cynevikGroupId;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getEmail() {
            return email;
        }

        public GroupAuthBean getGroup_auth() {
            return group_auth;
        }

        public int getHas_mobile() {
            return has_mobile;
        }

        public int getHas_password() {
            return has_password;
        }

        public int getIs_initialized() {
            return is_initialized;
        }

        public int getIs_new_user() {
            return is_new_user;
        }

        public int getMcalendar_is_bind() {
            return mcalendar_is_bind;
        }

        public String getMobile() {
            return mobile;
        }

        public long getRegistration_time() {
            return registration_time;
        }

        public String getToken() {
            return token;
        }

        public int getUpgrade_status() {
            return upgrade_status;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public long getVip_expiry() {
            return vip_expiry;
        }

        public String getVip_mark() {
            return vip_mark;
        }

        public String getCynevikContracts() {
            return cynevikContracts;
        }

        public int getCynevikGroupId() {
            return cynevikGroupId;
        }

        public String getWm_id() {
            return wm_id;
        }

        /**
         * Alias that returns the same field as getMcalendar_is_bind.
         */
        public int getWmc_is_bind() {
            return mcalendar_is_bind;
        }

        /**
         * Any nonzero value counts as bound, e.g. 2 gives true, unlike isNewUser, which requires
         * exactly 1.
         */
        public boolean isBind() {
            return mcalendar_is_bind != 0;
        }

        public boolean isDeviceLimit() {
            return device_limit == 1;
        }

        /**
         * Returns the raw int despite its name; Gson reads fields, not accessors, so this name has
         * no effect on JSON.
         */
        public int isVip() {
            return is_vip;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setDevice_limit(int device_limit) {
            this.device_limit = device_limit;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGroup_auth(GroupAuthBean group_auth) {
            this.group_auth = group_auth;
        }

        public void setHas_mobile(int has_mobile) {
            this.has_mobile = has_mobile;
        }

        public void setHas_password(int has_password) {
            this.has_password = has_password;
        }

        public void setIs_initialized(int is_initialized) {
            this.is_initialized = is_initialized;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }

        public void setMcalendar_is_bind(int mcalendar_is_bind) {
            this.mcalendar_is_bind = mcalendar_is_bind;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRegistration_time(long registration_time) {
            this.registration_time = registration_time;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUpgrade_status(int upgrade_status) {
            this.upgrade_status = upgrade_status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setVip(int is_vip) {
            this.is_vip = is_vip;
        }

        public void setVip_expiry(long vip_expiry) {
            this.vip_expiry = vip_expiry;
        }

        public void setVip_mark(String vip_mark) {
            this.vip_mark = vip_mark;
        }

        public void setCynevikContracts(String cynevikContracts) {
            this.cynevikContracts = cynevikContracts;
        }

        public void setCynevikGroupId(int cynevikGroupId) {
            this.cynevikGroupId = cynevikGroupId;
        }

        public void setWm_id(String wm_id) {
            this.wm_id = wm_id;
        }

        /**
         * Alias setter that writes the same field as setMcalendar_is_bind.
         */
        public void setWmc_is_bind(int mcalendar_is_bind) {
            this.mcalendar_is_bind = mcalendar_is_bind;
        }

        /**
         * Three per-group device limits parsed as ints and returned unchanged; a missing key reads
         * as 0.
         */
        public static class GroupAuthBean {

            private int device_number_limit;
            private int device_daily_limit;
            private int device_times_limit;

            public int getDevice_daily_limit() {
                return device_daily_limit;
            }

            public int getDevice_number_limit() {
                return device_number_limit;
            }

            public int getDevice_times_limit() {
                return device_times_limit;
            }

            public void setDevice_daily_limit(int device_daily_limit) {
                this.device_daily_limit = device_daily_limit;
            }

            public void setDevice_number_limit(int device_number_limit) {
                this.device_number_limit = device_number_limit;
            }

            public void setDevice_times_limit(int device_times_limit) {
                this.device_times_limit = device_times_limit;
            }
        }
    }
}
