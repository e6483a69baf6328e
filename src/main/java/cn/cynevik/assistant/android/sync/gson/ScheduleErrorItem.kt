/*
 * Gson target for one failed schedule item, holding the error code and message, local schedule and
 * category ids, and the dirty flag.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON keep these defaults.
 */
data class ScheduleErrorItem(
    @field:SerializedName("errcode")
    val errorCode: Int = 0,
    @field:SerializedName("errmsg")
    val errorMessage: String = "",
    @field:SerializedName("_schedule_id")
    val localScheduleId: Long = 0,
    @field:SerializedName("_category_id")
    val categoryId: Long = 0,
    @field:SerializedName("is_dirty")
    val isDirty: Int = 0
)
