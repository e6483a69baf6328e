/*
 * Push response wrapping RelationData; count() gives zero if either data or its success list is
 * null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class RelationPushResponseBody(@SerializedName("data") val data: RelationData?) : ApiResult() {
    fun count(): Int = data?.success?.size ?: 0
}
