/*
 * Wraps the pulled share-record list in an ApiResult; count() returns 0 when data is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class NoteOTPullResponseBody(
    @SerializedName("data")
    val data: MutableList<NoteOTItem>?
) : ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }

}
