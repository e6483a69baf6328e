/*
 * Gson wrapper holding the nullable list of event reminders read from a response's "success" key.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.notice.entity.EventReminder
import com.google.gson.annotations.SerializedName

data class EventReminderData(
  @field:SerializedName("success")
  val success: List<EventReminder>?
)
