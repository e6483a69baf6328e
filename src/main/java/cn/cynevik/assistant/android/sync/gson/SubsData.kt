/*
 * Holds the success list of SubsDataItem from a reply. The list is nullable, so callers must
 * handle it being absent.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class SubsData(
        @SerializedName("success")
        val success: List<SubsDataItem>?
)
