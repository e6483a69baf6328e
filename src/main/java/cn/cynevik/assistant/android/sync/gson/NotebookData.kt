/*
 * Gson model for a push reply's "data" object, listing notebooks under "success".
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class NotebookData(
        @SerializedName("success") val success: List<NotebookItem>?
)
