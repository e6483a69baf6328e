package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.c_2

data class GoalAttachPushResponseBody(
  @field:c_2("data")
  val data: GoalAttachData?
) : ApiResult() {

  /**
   * Counts only the success entries, and gives zero when data or its list is absent.
   */
  fun count(): Int {
    if (data != null) {
      if (data.success != null) {
        return data.success.size
      }
    }
    return 0
  }
}
