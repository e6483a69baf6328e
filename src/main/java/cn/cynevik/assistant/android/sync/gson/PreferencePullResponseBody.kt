/*
 * Wraps pulled PreferenceItem rows under "data", and count() gives 0 for a null list.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import com.google.gson.annotations.SerializedName

data class PreferencePullResponseBody(@SerializedName("data") val data: List<PreferenceItem>?) :
    ApiResult() {
    fun count(): Int = data?.size ?: 0
}
