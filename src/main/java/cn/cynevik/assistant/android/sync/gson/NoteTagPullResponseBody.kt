/*
 * Gson body of a tag pull reply: the "data" array of tags on top of the fields ApiResult adds.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import cn.cynevik.assistant.android.notes.entity.NoteTag
import com.google.gson.annotations.SerializedName

data class NoteTagPullResponseBody(

    @SerializedName("data") val data: List<NoteTag>?

) : ApiResult() {

    /**
     * Gives 0 when "data" is absent or null, so callers need no null check.
     */
    fun count(): Int {
        return data?.size ?: 0
    }

}
