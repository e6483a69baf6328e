/*
 * Wraps a response whose "success" key holds a nullable list of interval items.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class GoalIntervalData(
    @SerializedName("success")
    val success: List<GoalIntervalDataItem>?
)
