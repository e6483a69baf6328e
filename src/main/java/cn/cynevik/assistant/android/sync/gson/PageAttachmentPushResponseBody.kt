package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class PageAttachmentPushResponseBody(

        @ColumnName("data") val data: PageAttachmentData?

) : ApiResult() {

    /**
     * A null data and a null success list both give 0.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }

}
