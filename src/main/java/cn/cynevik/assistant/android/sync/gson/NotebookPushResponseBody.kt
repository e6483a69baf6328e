/*
 * Gson body of a notebook push reply, whose "data" object wraps the "success" list in
 * NotebookData.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class NotebookPushResponseBody(

        @SerializedName("data") val data: NotebookData?

) : ApiResult() {

    /**
     * Gives 0 when "data" or its "success" list is null.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }

}
