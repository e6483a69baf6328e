/*
 * A Gson holder for a possibly null success list of GoalRecordDataItem entries.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class GoalRecordData(
    @SerializedName("success") val success: List<GoalRecordDataItem>?
)
