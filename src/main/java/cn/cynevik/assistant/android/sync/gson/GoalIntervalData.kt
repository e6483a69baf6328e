package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * The list is nullable, so absent and empty results both need handling.
 */
data class GoalIntervalData(
    @c_2("success")
    val success: List<GoalIntervalDataItem>?
)
