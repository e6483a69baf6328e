/*
 * Holds the list of GoalDataItem entries under the success key.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class GoalData(
    @field:SerializedName("success") val success: List<GoalDataItem>?
)
