/*
 * Request body of used space sizes, split into page and goal usage; SerializedName fixes the
 * snake_case JSON keys and Keep stops code shrinking from stripping or renaming the class.
 */
package cn.cynevik.calendar.android.api.gson;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 空间更新信息
 */
@Keep
public class UpdateUserStorageInfo {

    @SerializedName("client_page_used_space_size")
    public long clientPageUsedSpaceSize;

    @SerializedName("client_goal_used_space_size")
    public long clientGoalUsedSpaceSize;

    public UpdateUserStorageInfo(long clientPageUsedSpaceSize, long clientGoalUsedSpaceSize) {
        this.clientPageUsedSpaceSize = clientPageUsedSpaceSize;
        this.clientGoalUsedSpaceSize = clientGoalUsedSpaceSize;
    }
}
