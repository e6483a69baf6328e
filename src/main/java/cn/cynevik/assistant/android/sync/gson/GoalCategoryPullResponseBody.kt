/*
 * Holds the goal-category list from a pull reply; count treats a null list as zero.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalCategoryPullResponseBody(
    @field:SerializedName("data") val data: List<GoalCategoryDataItem>?
) : ApiResult() {

    fun count(): Int = data?.size ?: 0
}
