/*
 * Push-sync response that nests the accepted attachment items under data.success; count returns
 * how many there are, or zero if either level is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalAttachPushResponseBody(
  @field:SerializedName("data")
  val data: GoalAttachData?
) : ApiResult() {

  fun count(): Int {
    if (data != null) {
      if (data.success != null) {
        return data.success.size
      }
    }
    return 0
  }
}
