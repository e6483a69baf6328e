/*
 * Wraps a pulled Page list under "data", and count() treats a null list as 0.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import cn.cynevik.assistant.android.notes.entity.Page

import com.google.gson.annotations.SerializedName

data class PagePullResponseBody(@SerializedName("data") val data: List<Page>?) : ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }
}
