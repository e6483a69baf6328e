package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * The success list is nullable, so readers must check for null.
 */
data class WishData(
    @ColumnName("success")
    val success: List<WishItem>?
)
