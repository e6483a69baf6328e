/*
 * Push reply whose "data" object nests the Page list under "success".
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import com.google.gson.annotations.SerializedName

data class PagePushResponseBody(@SerializedName("data") val data: PageData?) : ApiResult() {

    /**
     * A null at either level gives 0.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
