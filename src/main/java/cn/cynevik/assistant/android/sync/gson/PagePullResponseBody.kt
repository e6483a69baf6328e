package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import cn.cynevik.assistant.android.notes.entity.Page

import ui.c_2

data class PagePullResponseBody(@c_2("data") val data: List<Page>?) : ApiResult() {

    /**
     * Returns 0 when data is null, so a null list and an empty one count the same.
     */
    fun count(): Int {
        return data?.size ?: 0
    }
}
