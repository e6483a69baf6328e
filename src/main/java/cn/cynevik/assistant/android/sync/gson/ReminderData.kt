/*
 * Gson holder for the mutable "success" list of reminder items.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class ReminderData(
        @SerializedName("success")
        val success: MutableList<ReminderDataItem>?
)
