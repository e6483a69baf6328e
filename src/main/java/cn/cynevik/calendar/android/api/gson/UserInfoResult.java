/*
 * Maps a user info response with three nested parts: feature limits and status under feature_info,
 * storage sizes under storage_info, and the profile under userinfo. Each part is a public-field
 * class whose JSON keys are fixed by SerializedName, and Keep stops shrinking from renaming them.
 * UserInfo.applyToLoginInfo pushes the profile into a LoginInfo, so a changed profile key has to
 * be followed through that method as well.
 */
package cn.cynevik.calendar.android.api.gson;

import androidx.annotation.Keep;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息结果
 */
@Keep
public class UserInfoResult extends ApiResult {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("feature_info")
        public FeatureInfo featureInfo;

        @SerializedName("storage_info")
        public StorageInfo storageInfo;

        @SerializedName("userinfo")
        public UserInfo userInfo;

        /**
         * The no-argument constructor lets the JSON binding create the object and fill its fields
         * afterwards; any part absent from the response stays null.
         */
        public Data() {

        }

        /**
         * Builds a Data directly from its three parts without parsing, giving the same shape a
         * parsed response would have.
         */
        public Data(FeatureInfo featureInfo, StorageInfo storageInfo, UserInfo userInfo) {
            this.featureInfo = featureInfo;
            this.storageInfo = storageInfo;
            this.userInfo = userInfo;
        }

    }

    /**
     * Flags such as collaboration_enabled and offline_features_enabled arrive as ints rather than
     * booleans, so callers compare numbers. The start and end times and the size limits are longs,
     * so they can hold values beyond int range.
     */
    @Keep
    public static class FeatureInfo {

        @SerializedName("collaboration_enabled")
        public int collaborationEnabled;

        @SerializedName("collaborator_count_limit")
        public int collaboratorCountLimit;

        @SerializedName("device_count_limit")
        public int deviceCountLimit;

        @SerializedName("end_time")
        public long endTime;

        @SerializedName("file_size_limit")
        public long fileSizeLimit;

        @SerializedName("id")
        public long id;

        @SerializedName("member_seat")
        public int memberSeat;

        @SerializedName("offline_features_enabled")
        public int offlineFeaturesEnabled;

        @SerializedName("order_no")
        public String orderNo;

        @SerializedName("product_id")
        public long productId;

        @SerializedName("product_name")
        public String productName;

        @SerializedName("product_uuid")
        public String productUuid;

        @SerializedName("property")
        public String property;

        @SerializedName("start_time")
        public long startTime;

        @SerializedName("status")
        public int status;

        @SerializedName("total_space_size")
        public long totalSpaceSize;

        @SerializedName("user_id")
        public int userId;

    }

    @Keep
    public static class StorageInfo {
        @SerializedName("additional_space_size")
        public long additionalSpaceSize;
        @SerializedName("basic_space_size")
        public long basicSpaceSize;
        @SerializedName("client_used_space_size")
        public long clientUsedSpaceSize;
        @SerializedName("created_on")
        public long createdOn;
        @SerializedName("id")
        public int id;
        @SerializedName("server_used_space_size")
        public long serverUsedSpaceSize;

        @SerializedName("space_id")
        public int spaceId;
        @SerializedName("status")
        public int status;
        @SerializedName("total_space_size")
        public long totalSpaceSize;

        /**
         * Unlike every other key in this class, this one is camel case, so it only binds a JSON
         * key spelled exactly updatedOn; UserStorageInfo.Data reads updated_on for its field of
         * the same name.
         */
        @SerializedName("updatedOn")
        public long updatedOn;
        @SerializedName("user_id")
        public int userId;

        @SerializedName("vip_space_size")
        public long vipSpaceSize;
    }

    /**
     * applyToLoginInfo copies every field of this class, so a field added here does not reach the
     * login info until a matching setter call is added there.
     */
    @Keep
    public static class UserInfo {
        @SerializedName("avatar_url")
        public String avatarUrl;
        @SerializedName("email")
        public String email;
        /**
         * is_initialized and upgrade_status are int codes, and applyToLoginInfo hands them on
         * unchanged.
         */
        @SerializedName("is_initialized")
        public int isInitialized;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("registration_time")
        public long registrationTime;
        @SerializedName("upgrade_status")
        public int upgradeStatus;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("user_name")
        public String userName;

        /**
         * Field names differ from their keys from here on: "contracts", "group_id", "is_vip" and
         * "vip_mark" sit on cynevik-prefixed fields. Search by key, not by field name.
         */
        @SerializedName("contracts")
        public String cynevikContracts;

        @SerializedName("group_id")
        public int cynevikGroupId;
        @SerializedName("is_vip")
        public int cynevikIsVip;

        @SerializedName("vip_mark")
        public int cynevikVipMark;

        @SerializedName("wm_id")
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
            // cynevikIsVip is passed as the raw int, without the String.valueOf used on the user
            // id and vip mark lines.
            data.setVip(this.cynevikIsVip);
            data.setVip_mark(String.valueOf(this.cynevikVipMark));
            data.setCynevikGroupId(this.cynevikGroupId);
            data.setCynevikContracts(this.cynevikContracts);
            data.setRegistration_time(this.registrationTime);
        }
    }

}
