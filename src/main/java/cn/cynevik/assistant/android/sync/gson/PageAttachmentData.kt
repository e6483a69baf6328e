/*
 * Gson model for a push reply's "data" object, listing the page attachments under "success".
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.PageAttachment
import com.google.gson.annotations.SerializedName

data class PageAttachmentData(
        @SerializedName("success") val success: List<PageAttachment>?
)
