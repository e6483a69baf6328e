package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * The success list may be null, so callers must check it before iterating.
 */
data class NoteAttachData(
    @ColumnName(value = "success")
    val success: List<NoteAttachItem>?,
)
