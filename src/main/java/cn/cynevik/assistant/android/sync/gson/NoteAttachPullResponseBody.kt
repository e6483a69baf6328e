/*
 * Gson-mapped pull response holding a nullable list of attachment items; count() returns its size,
 * or zero when absent.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class NoteAttachPullResponseBody(
    @SerializedName("data") val data: List<NoteAttachItem>?
) : ApiResult() {
    fun count(): Int {
        if (data == null) {
            return 0;
        }
        return data!!.size
    }
}
