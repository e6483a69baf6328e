package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * success is nullable, so a missing list and an empty one both need handling.
 */
data class TodoData(
    @c_2("success")
    val success: List<TodoItem>?
)
