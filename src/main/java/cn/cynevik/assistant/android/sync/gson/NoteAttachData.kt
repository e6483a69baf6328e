/*
 * Gson payload holding the note attachment items listed under success, which may be null.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class NoteAttachData(
    @SerializedName(value = "success")
    val success: List<NoteAttachItem>?,
)
