/*
 * Gson body of a page attachment push reply, whose "data" object wraps the "success" list in
 * PageAttachmentData.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class PageAttachmentPushResponseBody(

        @SerializedName("data") val data: PageAttachmentData?

) : ApiResult() {

    /**
     * Gives 0 when "data" or its "success" list is null.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }

}
