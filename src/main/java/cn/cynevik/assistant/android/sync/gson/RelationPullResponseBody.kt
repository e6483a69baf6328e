/*
 * Pull response with Relation entities under "data"; count() reports zero when that list is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import cn.cynevik.assistant.android.notes.entity.Relation
import com.google.gson.annotations.SerializedName

data class RelationPullResponseBody(
        @SerializedName("data") val data: List<Relation>?
) : ApiResult() {
    fun count(): Int = data?.size ?: 0
}
