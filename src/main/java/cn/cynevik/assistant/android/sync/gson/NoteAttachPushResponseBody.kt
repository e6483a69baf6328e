/*
 * Gson-mapped push response; count() returns the size of data.success, or zero when data or its
 * success list is absent.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class NoteAttachPushResponseBody(
    @SerializedName("data") val data: NoteAttachData?
) : ApiResult() {
    fun count(): Int {
        if (data == null) {
            return 0;
        }

        return data!!.success?.size ?: 0;
    }
}
