package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * The success list may be null; treat it like an empty list.
 */
data class GoalCategoryData(
  @field:c_2("success")
  val success: List<GoalCategoryDataItem>?
)
