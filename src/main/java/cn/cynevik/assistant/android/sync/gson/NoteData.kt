/*
 * Gson-mapped holder for the nullable "success" list of note items.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class NoteData(
    @SerializedName("success") val success: List<NoteItem>?
)
