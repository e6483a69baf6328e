package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * The success list is nullable; callers must handle null separately from empty.
 */
data class GoalAttachData(
  @field:c_2("success")
  val success: List<GoalAttachItem>?
)
