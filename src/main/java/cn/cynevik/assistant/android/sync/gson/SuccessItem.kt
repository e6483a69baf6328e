package cn.cynevik.assistant.android.sync.gson

import c.a.a.a.e.b.b_2
import com.google.gson.annotations.SerializedName as SerializedName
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
    fun toEntity() : b_2 {
        val note = b_2()
        // Unlike deletion and modify times, update time is always wrapped, so 0 gives the epoch
        // date, not null.
        note.d(Date(updatedOn))
        // Setters share names and are chosen by argument type, so changing a field's type sends it
        // to another setter.
        note.c(sort)
        note.b(notebookId)
        note.b(if (deletedOn > 0) Date(deletedOn) else null)
        // Any value but exactly 1, such as 2, reads as false.
        note.a(isDeleted == 1)
        note.c(IsModified == 1)
        note.c(if (modifyOn > 0) Date(modifyOn) else null)
        note.c(userId)
        // Also always wrapped, so a missing time becomes the epoch.
        note.a(Date(createdOn))
        note.a(modifyId)
        note.a(name)
        note.d(localNotebookId)
        note.d(isTrash == 1)
        note.b(isDirty == 1)
        return note
    }
}
