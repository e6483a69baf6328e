package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * data is nullable, so read it with a null check.
 */
data class GoalRecordPushResponseBody(
    @c_2("data") val data: GoalRecordData?,
)
