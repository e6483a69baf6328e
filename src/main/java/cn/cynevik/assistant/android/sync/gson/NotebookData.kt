package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * Payload of a notebook push reply. A null success list is counted as 0 by
 * NotebookPushResponseBody.count().
 */
data class NotebookData(
        @ColumnName("success") val success: List<NotebookItem>?
)
