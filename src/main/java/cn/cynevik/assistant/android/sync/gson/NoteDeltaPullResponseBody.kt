/*
 * Gson-mapped pull response holding a nullable list of note deltas; count() returns its size, or
 * zero when data is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class NoteDeltaPullResponseBody(
    @SerializedName("data") val data: List<NoteDeltaItem>?,
) : ApiResult() {
    fun count(): Int {
        if (data == null) {
            return 0;
        }
        return data!!.size
    }

}
