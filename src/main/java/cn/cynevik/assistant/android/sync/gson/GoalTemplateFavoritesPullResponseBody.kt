/*
 * Gson-mapped pull response whose optional list holds favorite goal template items; count() treats
 * a null list as zero.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalTemplateFavoritesPullResponseBody(
    @SerializedName(value = "data")
    val data: List<GoalTemplateFavoritesItem>?
) : ApiResult() {
    fun count(): Int = data?.size ?: 0
}
