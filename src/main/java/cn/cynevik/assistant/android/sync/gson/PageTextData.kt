package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.PageText

import ui.c_2

/**
 * Page texts listed under "success"; nullable, so readers must null-check before iterating.
 */
data class PageTextData(@c_2("success") val success: List<PageText>?)
