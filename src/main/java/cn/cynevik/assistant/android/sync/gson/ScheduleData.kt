/*
 * Gson target that splits a result into succeeded schedule items and per-item errors; either list
 * may be null.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class ScheduleData(
    @field:SerializedName("success")
    val success: List<ScheduleItem>?,
    @field:SerializedName("error")
    val error: List<ScheduleErrorItem>?
)
