package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.Page

import ui.c_2

/**
 * Pages listed under "success"; nullable, so readers must null-check before iterating.
 */
data class PageData(@c_2("success") val success: List<Page>?)
