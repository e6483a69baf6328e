package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * success is nullable, so it may be absent rather than empty.
 */
data class GoalTemplateFavoritesData(
    @c_2("success") val success: List<GoalTemplateFavoritesItem>?
)
