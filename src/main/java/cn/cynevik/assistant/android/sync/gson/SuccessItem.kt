/*
 * Holds one notebook record from a sync response, read by Gson through the SerializedName keys,
 * where each field has a zero or empty default. toEntity copies it into a new local NoteCategory.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteCategory
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * a success item in response json
 */
data class SuccessItem(
    @SerializedName("updated_on") val updatedOn: Long = 0,// update time
    @SerializedName("sort") val sort: Int = 0,
    @SerializedName("notebook_id") val notebookId: Long = 0, // server notebook id
    @SerializedName("deleted_on") val deletedOn: Long = 0, // delete time
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("modify_on") val modifyOn: Long = 0,
    @SerializedName("user_id") val userId: Long = 0,
    @SerializedName("created_on") val createdOn: Long = 0, // created time
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("_notebook_id") val localNotebookId: Long = 0, // local notebook id
    @SerializedName("is_trash") val isTrash: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
) {

    // flag fields hold 1 for true; times of 0 or less map to no date
    fun toEntity() : NoteCategory {
        // A fresh entity is built on every call.
        val note = NoteCategory()
        // Update and create times are wrapped without a range check, so a value of 0 becomes the
        // epoch instant.
        note.setUpdateTime(Date(updatedOn))
        note.setSort(sort)
        // The server's notebook_id becomes the server id, while the local _notebook_id becomes the
        // entity's own id.
        note.setServer_id(notebookId)
        note.setDeleteTime(if (deletedOn > 0) Date(deletedOn) else null)
        // Only exactly 1 counts as true, so a flag of 2 reads as false.
        note.setIs_deleted(isDeleted == 1)
        note.setIs_modified(IsModified == 1)
        note.setModifyTime(if (modifyOn > 0) Date(modifyOn) else null)
        note.setUser_id(userId)
        note.setCreateTime(Date(createdOn))
        note.setModify_id(modifyId)
        note.setName(name)
        note.setId(localNotebookId)
        note.setIs_trash(isTrash == 1)
        note.setIs_dirty(isDirty == 1)
        return note
    }
}
