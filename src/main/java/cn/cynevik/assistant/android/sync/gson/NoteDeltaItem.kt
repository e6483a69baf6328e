/*
 * Gson-mapped record of one server note delta; absent JSON fields fall back to zero or an empty
 * string. toEntity() copies every field into a new NoteDeltaEntity, turning integer flags into
 * booleans and numeric timestamps into Date objects.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteDeltaEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

data class NoteDeltaItem(
    @SerializedName("delta_id") val delta_id: Long = 0,
    @SerializedName("owner_id") val owner_id: Int = 0,
    @SerializedName("user_id") val user_id: Int = 0,

    @SerializedName("note_id") val note_id: Long = 0,
    @SerializedName("server") val server: String = "",

    @SerializedName("version") val version: Int = 0,

    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("modified_on") val modifyOn: Long = 0,

    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("updated_on") val updatedOn: Long = 0,

    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
) {
    fun toEntity(): NoteDeltaEntity {
        val e = NoteDeltaEntity()
        e.setDelta_id(delta_id)
        e.setOwner_id(owner_id)
        e.setUser_id(user_id)
        // The JSON note_id goes into the entity's server note id field.
        e.setServer_note_id(note_id)
        e.setServer(server)
        e.setVersion(version)
        e.setModify_id(modifyId)
        // Only the value 1 becomes true; 0, 2 or any other number becomes false.
        e.setIs_modified(IsModified == 1)
        // Date(Long) reads the value as milliseconds since the epoch, so a missing field yields
        // Date(0).
        e.setModified_on(Date(modifyOn))
        e.setCreated_on(Date(createdOn))
        e.setUpdated_on(Date(updatedOn))
        e.setIs_deleted(isDeleted == 1)
        e.setDeleted_on(Date(deletedOn))
        e.setIs_dirty(isDirty == 1)
        return e
    }
}
