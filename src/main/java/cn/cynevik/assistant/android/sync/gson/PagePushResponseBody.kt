package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import ui.c_2

data class PagePushResponseBody(@c_2("data") val data: PageData?) : ApiResult() {

    /**
     * Counts the nested success list; returns 0 if either data or success is null.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
