/*
 * Gson holder for a nullable "success" list of ScheduleCategoryEntity objects returned by sync.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity
import com.google.gson.annotations.SerializedName

data class ScheduleCategoryData(
        @SerializedName("success")
        val success: List<ScheduleCategoryEntity>?
)
