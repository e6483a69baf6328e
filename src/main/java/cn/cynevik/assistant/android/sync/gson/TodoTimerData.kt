package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * success is null when the key is absent from the response.
 */
data class TodoTimerData(
    @c_2("success") val success: List<TodoTimerItem>?
)
