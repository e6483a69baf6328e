package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteDeltaEntity
import ui.ColumnName
import java.util.Date

data class NoteDeltaItem(
    @ColumnName("delta_id") val delta_id: Long = 0,
    @ColumnName("owner_id") val owner_id: Int = 0,
    @ColumnName("user_id") val user_id: Int = 0,

    @ColumnName("note_id") val note_id: Long = 0,
    @ColumnName("server") val server: String = "",

    @ColumnName("version") val version: Int = 0,

    @ColumnName("modify_id") val modifyId: Long = 0,
    @ColumnName("_is_modified") val IsModified: Int = 0,
    @ColumnName("modified_on") val modifyOn: Long = 0,

    @ColumnName("created_on") val createdOn: Long = 0,
    @ColumnName("updated_on") val updatedOn: Long = 0,

    @ColumnName("is_deleted") val isDeleted: Int = 0,
    @ColumnName("deleted_on") val deletedOn: Long = 0,
    @ColumnName("is_dirty") val isDirty: Int = 0,
) {
    fun toEntity(): NoteDeltaEntity {
        val e = NoteDeltaEntity()
        e.setDelta_id(delta_id)
        e.setOwner_id(owner_id)
        e.setUser_id(user_id)
        // The incoming note_id is stored as the server-side note id.
        e.setServer_note_id(note_id)
        e.setServer(server)
        e.setVersion(version)
        e.setModify_id(modifyId)
        // Integer flags become booleans. Only exactly 1 is true, so 0 or any other value reads as
        // false.
        e.setIs_modified(IsModified == 1)
        // Timestamps are read as epoch milliseconds. A missing value defaults to 0 and becomes the
        // epoch date, never null.
        e.setModified_on(Date(modifyOn))
        e.setCreated_on(Date(createdOn))
        e.setUpdated_on(Date(updatedOn))
        e.setIs_deleted(isDeleted == 1)
        e.setDeleted_on(Date(deletedOn))
        e.setIs_dirty(isDirty == 1)
        return e
    }
}
