/*
 * Maps one pulled share record from JSON to a NoteOTEntity. Gson fills the fields by their
 * serialized names, and toEntity copies them across. Flags become booleans and millisecond
 * timestamps become Date objects.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteOTEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

data class NoteOTItem constructor(
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("share_id")
    val shareId: String = "",
    @SerializedName("server")
    val server: String = "",
    @SerializedName("note_id")
    val note_id: Long = 0,
    @SerializedName("is_shared")
    val is_shared: Int = 0,
    @SerializedName("modify_id")
    val modifyId: Long = 0,
    @SerializedName("_is_modified")
    val IsModified: Int = 0,
    @SerializedName("modified_on")
    val modifyOn: Long = 0,
    @SerializedName("created_on")
    val createdOn: Long = 0,
    @SerializedName("updated_on")
    val updatedOn: Long = 0,
    @SerializedName("is_deleted")
    val isDeleted: Int = 0,
    @SerializedName("deleted_on")
    val deletedOn: Long = 0,
    @SerializedName("is_dirty")
    val isDirty: Int = 0
) {

    fun toEntity(): NoteOTEntity {
        return NoteOTEntity().apply {
            user_id = userId
            share_id = shareId
            // server, note_id and is_shared are qualified because inside apply their bare names
            // would resolve to the entity's same-named properties.
            server = this@NoteOTItem.server
            note_id = this@NoteOTItem.note_id
            // is_shared passes through as the raw integer, unlike the other flags, which become
            // true only when equal to 1.
            is_shared = this@NoteOTItem.is_shared
            modify_id = modifyId
            is_modified = this@NoteOTItem.IsModified == 1
            // A zero value yields Date(0), so unset times read as the epoch.
            modified_on = Date(modifyOn)
            created_on = Date(createdOn)
            updated_on = Date(updatedOn)
            is_deleted = isDeleted == 1
            deleted_on = Date(deletedOn)
            is_dirty = isDirty == 1
        }
    }

}
