/*
 * Push response whose data field holds a GoalRecordData, or null when it is absent.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class GoalRecordPushResponseBody(
    @SerializedName("data") val data: GoalRecordData?,
)
