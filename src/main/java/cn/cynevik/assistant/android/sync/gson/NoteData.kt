package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * The success list is nullable, so readers must handle its absence.
 */
data class NoteData(
    @ColumnName("success") val success: List<NoteItem>?
)
