/*
 * Pull-sync response whose data field lists attachment items; count returns zero when that list is
 * null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalAttachPullResponseBody(
  @field:SerializedName("data")
  val data: List<GoalAttachItem>?
) : ApiResult() {

  fun count(): Int = this.data?.size ?: 0
}
