/*
 * Gson maps a pull response into this body, whose data list holds the returned schedule category
 * entities.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity

import com.google.gson.annotations.SerializedName

data class ScheduleCategoryPullResponseBody(
    @field:SerializedName("data") val data: List<ScheduleCategoryEntity>?
) : ApiResult() {
    /**
     * A null data list counts as zero.
     */
    fun count(): Int {
        return data?.size ?: 0
    }
}
