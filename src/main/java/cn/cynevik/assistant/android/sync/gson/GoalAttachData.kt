/*
 * Holds the goal attachment items Gson reads from a "success" key; the list is null when the key
 * is absent.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class GoalAttachData(
  @field:SerializedName("success")
  val success: List<GoalAttachItem>?
)
