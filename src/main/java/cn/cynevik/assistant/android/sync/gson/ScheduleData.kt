package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * Either list may be null when its key is missing, so callers must null-check both.
 */
data class ScheduleData(
    @field:c_2("success")
    val success: List<ScheduleItem>?,
    @field:c_2("error")
    val error: List<ScheduleErrorItem>?
)
