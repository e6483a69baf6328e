/*
 * Gson-mapped push response; count() returns the size of data's success list, or zero when either
 * is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalTemplateFavoritesPushResponseBody(
    @SerializedName(value = "data")
    val data: GoalTemplateFavoritesData?
) : ApiResult() {
    fun count(): Int = data?.success?.size ?: 0
}
