/*
 * Gson maps a push response into this body, and count() gives the size of the success list inside
 * data.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import com.google.gson.annotations.SerializedName

data class ScheduleCategoryPushResponseBody(
    @field:SerializedName("data") val data: ScheduleCategoryData?
) : ApiResult() {
    /**
     * Returns zero when data or its success list is null.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
