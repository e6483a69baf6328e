package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteTag
import ui.ColumnName

/**
 * Payload of a tag push reply. A null success list is counted as 0 by
 * NoteTagPushResponseBody.count().
 */
data class NoteTagData(
    @ColumnName("success") val success: List<NoteTag>?
)
