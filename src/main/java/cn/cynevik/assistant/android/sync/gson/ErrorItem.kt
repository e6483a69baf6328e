/*
 * Gson fills this sync error record: an error code and message, a dirty flag, and a notebook id
 * read from "_notebook_id".
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class ErrorItem(
    @SerializedName("errcode")
    val errcode: Int = 0,
    @SerializedName("errmsg")
    val errmsg: String = "",
    @SerializedName("is_dirty")
    val isDirty: Int = 0,
    @SerializedName("_notebook_id")
    val localNotebookId: Int = 0
)
