/*
 * Wraps a pulled PageDelta list under "data" on top of the ApiResult fields.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import cn.cynevik.assistant.android.notes.entity.PageDelta

import com.google.gson.annotations.SerializedName

data class PageDeltaPullResponseBody(@SerializedName("data") val data: List<PageDelta>?) :
    ApiResult() {

    /**
     * A missing "data" counts as 0.
     */
    fun count(): Int {
        return data?.size ?: 0
    }
}
