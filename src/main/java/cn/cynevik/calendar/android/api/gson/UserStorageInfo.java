/*
 * Maps a storage info response whose data holds basic, additional, vip and total space sizes,
 * client and server used sizes, and id, status and timestamp fields. SerializedName fixes the keys
 * and Keep preserves the names through shrinking. Sizes are longs, so totals beyond int range
 * still fit.
 */
package cn.cynevik.calendar.android.api.gson;

import androidx.annotation.Keep;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

/**
 * 空间信息
 */
@Keep
public class UserStorageInfo extends ApiResult {

    @SerializedName("data")
    public Data data;

    @Keep
    public static class Data {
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

        @SerializedName("updated_on")
        public long updatedOn;
        @SerializedName("user_id")
        public int userId;

        @SerializedName("vip_space_size")
        public long vipSpaceSize;
    }
}
