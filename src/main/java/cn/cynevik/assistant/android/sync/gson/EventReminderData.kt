package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.notice.entity.EventReminder
import ui.c_2

/**
 * The success list is nullable, so callers must handle null as well as empty.
 */
data class EventReminderData(
  @field:c_2("success")
  val success: List<EventReminder>?
)
