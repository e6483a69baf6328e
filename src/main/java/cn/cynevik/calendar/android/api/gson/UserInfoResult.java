package cn.cynevik.calendar.android.api.gson;

import androidx.annotation.Keep;

import app.base2.ApiResult;

import ui.ColumnName;

/**
 * 用户信息结果
 */
@Keep
public class UserInfoResult extends ApiResult {

    @ColumnName("data")
    public Data data;

    public static class Data {
        @ColumnName("feature_info")
        public FeatureInfo featureInfo;

        @ColumnName("storage_info")
        public StorageInfo storageInfo;

        @ColumnName("userinfo")
        public UserInfo userInfo;

        /**
         * Kept because declaring the three-argument constructor removes Java's implicit
         * no-argument one.
         */
        public Data() {

        }

        public Data(FeatureInfo featureInfo, StorageInfo storageInfo, UserInfo userInfo) {
            this.featureInfo = featureInfo;
            this.storageInfo = storageInfo;
            this.userInfo = userInfo;
        }

    }

    /**
     * Flags here are ints, not booleans; absent keys leave numbers 0 and strings null.
     */
    @Keep
    public static class FeatureInfo {

        @ColumnName("collaboration_enabled")
        public int collaborationEnabled;

        @ColumnName("collaborator_count_limit")
        public int collaboratorCountLimit;

        @ColumnName("device_count_limit")
        public int deviceCountLimit;

        @ColumnName("end_time")
        public long endTime;

        @ColumnName("file_size_limit")
        public long fileSizeLimit;

        @ColumnName("id")
        public long id;

        @ColumnName("member_seat")
        public int memberSeat;

        @ColumnName("offline_features_enabled")
        public int offlineFeaturesEnabled;

        @ColumnName("order_no")
        public String orderNo;

        @ColumnName("product_id")
        public long productId;

        @ColumnName("product_name")
        public String productName;

        @ColumnName("product_uuid")
        public String productUuid;

        @ColumnName("property")
        public String property;

        @ColumnName("start_time")
        public long startTime;

        @ColumnName("status")
        public int status;

        @ColumnName("total_space_size")
        public long totalSpaceSize;

        @ColumnName("user_id")
        public int userId;

    }

    @Keep
    public static class StorageInfo {
        @ColumnName("additional_space_size")
        public long additionalSpaceSize;
        @ColumnName("basic_space_size")
        public long basicSpaceSize;
        @ColumnName("client_used_space_size")
        public long clientUsedSpaceSize;
        @ColumnName("created_on")
        public long createdOn;
        @ColumnName("id")
        public int id;
        @ColumnName("server_used_space_size")
        public long serverUsedSpaceSize;

        @ColumnName("space_id")
        public int spaceId;
        @ColumnName("status")
        public int status;
        @ColumnName("total_space_size")
        public long totalSpaceSize;

        /**
         * This key is camelCase "updatedOn", unlike the snake_case keys around it and "updated_on"
         * in UserStorageInfo.Data.
         */
        @ColumnName("updatedOn")
        public long updatedOn;
        @ColumnName("user_id")
        public int userId;

        @ColumnName("vip_space_size")
        public long vipSpaceSize;
    }

    @Keep
    public static class UserInfo {
        @ColumnName("avatar_url")
        public String avatarUrl;
        @ColumnName("email")
        public String email;
        @ColumnName("is_initialized")
        public int isInitialized;
        @ColumnName("mobile")
        public String mobile;
        @ColumnName("registration_time")
        public long registrationTime;
        @ColumnName("upgrade_status")
        public int upgradeStatus;
        @ColumnName("user_id")
        public int userId;
        @ColumnName("user_name")
        public String userName;

        /**
         * Field names differ from their keys from here on: "contracts", "group_id", "is_vip" and
         * "vip_mark" sit on cynevik-prefixed fields. Search by key, not by field name.
         */
        @ColumnName("contracts")
        public String cynevikContracts;

        @ColumnName("group_id")
        public int cynevikGroupId;
        @ColumnName("is_vip")
        public int cynevikIsVip;

        @ColumnName("vip_mark")
        public int cynevikVipMark;

        @ColumnName("wm_id")
        public String wmId;

        /**
         * Copies this profile onto the login info's data in place. It does nothing when that data
         * is null, and a null loginInfo throws NullPointerException. userId and cynevikVipMark
         * become strings, so 42 becomes "42".
         */
        public void applyToLoginInfo(LoginInfo loginInfo) {
            LoginInfo.DataBean data = loginInfo.getData();
            if (data == null) return;
            data.setUser_id(String.valueOf(this.userId));
            data.setWm_id(this.wmId);
            data.setEmail(this.email);
            data.setMobile(this.mobile);
            data.setAvatar_url(this.avatarUrl);
            data.setUser_name(this.userName);
            data.setIs_initialized(this.isInitialized);
            data.setUpgrade_status(this.upgradeStatus);
            data.setVip(this.cynevikIsVip);
            data.setVip_mark(String.valueOf(this.cynevikVipMark));
            data.setCynevikGroupId(this.cynevikGroupId);
            data.setCynevikContracts(this.cynevikContracts);
            data.setRegistration_time(this.registrationTime);
        }
    }

}
