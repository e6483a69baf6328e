package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.PageAttachment
import ui.ColumnName

/**
 * Payload of an attachment push reply. A null success list is counted as 0 by
 * PageAttachmentPushResponseBody.count().
 */
data class PageAttachmentData(
        @ColumnName("success") val success: List<PageAttachment>?
)
