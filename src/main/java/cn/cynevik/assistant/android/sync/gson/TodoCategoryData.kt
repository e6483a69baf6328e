package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * success is nullable, so callers must handle an absent list.
 */
data class TodoCategoryData(
    @c_2("success") val success: List<TodoCategoryItem>?
)
