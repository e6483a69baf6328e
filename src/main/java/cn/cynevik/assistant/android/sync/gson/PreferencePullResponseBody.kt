package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import ui.c_2

data class PreferencePullResponseBody(@c_2("data") val data: List<PreferenceItem>?) :
    ApiResult() {
    /**
     * Returns 0 when data is null, so a null list and an empty one count the same.
     */
    fun count(): Int = data?.size ?: 0
}
