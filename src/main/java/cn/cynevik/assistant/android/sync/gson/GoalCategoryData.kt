/*
 * Gson wrapper for goal category items under a "success" key; the list is null when the key is
 * absent.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class GoalCategoryData(
  @field:SerializedName("success")
  val success: List<GoalCategoryDataItem>?
)
