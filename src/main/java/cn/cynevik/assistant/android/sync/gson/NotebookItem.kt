/*
 * Holds one notebook record as sent by the sync server and turns it into a local NoteCategory.
 * Server ids ("notebook_id", "parent_id") and local ids ("_notebook_id", "_parent_id") travel side
 * by side, so both stay linked after the sync.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.assistant.android.notes.entity.NoteCategory
import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to zero or empty when absent.
 */
data class NotebookItem(
    @SerializedName("updated_on") val updatedOn: Long = 0,
    @SerializedName("sort") val sort: Int = 0,
    @SerializedName("notebook_id") val notebookId: Long = 0L,
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("modified_on") val modifyOn: Long = 0,
    @SerializedName("user_id") val userId: Long = 0,
    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("_notebook_id") val localNotebookId: Long = 0,
    @SerializedName("is_trash") val isTrash: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
    @SerializedName("color") val color: Int = 0,
    @SerializedName("parent_id") val parent_id: Long = 0L,
    @SerializedName("_parent_id") val local_parent_id: Long = 0L,
) {

    /**
     * Builds a fresh NoteCategory by copying each field across, changing only its type.
     */
    fun toEntity(): NoteCategory {
        val category = NoteCategory()
        category.id = this.localNotebookId
        category.server_id = this.notebookId
        category.user_id = this.userId
        category.name = this.name
        category.sort = this.sort
        category.colorType = this.color
        // Integer flags become booleans by testing for exactly 1, so 0, 2 or any other value gives
        // false.
        category.is_trash = this.isTrash == 1
        category.modify_id = this.modifyId
        category.is_modified = this.IsModified == 1
        // Times are read as epoch milliseconds, so a missing or zero value gives Date(0), the
        // epoch itself.
        category.modifyTime = Date(this.modifyOn)
        category.createTime = Date(this.createdOn)
        category.updateTime = Date(this.updatedOn)
        category.deleteTime = Date(this.deletedOn)
        category.is_deleted = this.isDeleted == 1
        category.is_dirty = this.isDirty == 1
        // Taken from the current session when this runs, not from the JSON.
        category.sid = UserSession.getAppToken()
        category.server_pid = this.parent_id
        category.pid = this.local_parent_id
        return category
    }
}
