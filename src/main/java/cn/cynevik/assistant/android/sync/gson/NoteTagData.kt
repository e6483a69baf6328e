/*
 * Gson model for a push reply's "data" object, holding the pushed tags listed under "success".
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteTag
import com.google.gson.annotations.SerializedName

data class NoteTagData(
    @SerializedName("success") val success: List<NoteTag>?
)
