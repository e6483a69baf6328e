package cn.cynevik.calendar.android.api.gson;

import androidx.annotation.Keep;

import app.base2.ApiResult;

import ui.ColumnName;

/**
 * 空间信息
 */
@Keep
public class UserStorageInfo extends ApiResult {

    @ColumnName("data")
    public Data data;

    /**
     * Same fields as UserInfoResult.StorageInfo, except that the update time is keyed "updated_on"
     * here. Change both if the storage keys change. Absent keys leave every number 0.
     */
    @Keep
    public static class Data {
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

        @ColumnName("updated_on")
        public long updatedOn;
        @ColumnName("user_id")
        public int userId;

        @ColumnName("vip_space_size")
        public long vipSpaceSize;
    }
}
