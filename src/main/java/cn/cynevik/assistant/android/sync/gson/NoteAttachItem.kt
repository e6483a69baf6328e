/*
 * Gson model of one note attachment with paired local and server ids, plus a converter into the
 * local NoteAttachmentEntity. Conversion turns integer flags into booleans and epoch-millisecond
 * longs into Dates, and stamps the current session token onto the entity.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity
import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Keys with a leading underscore feed the local ids, filePath and IsModified, while their
 * unprefixed twins feed the matching server ids.
 */
data class NoteAttachItem(
    @SerializedName(value = "_attachment_id")
    val localAttachId: Long = 0,
    @SerializedName(value = "attachment_id")
    val serverAttachId: Long = 0,
    @SerializedName(value = "_note_id")
    val localNoteId: Long = 0,
    @SerializedName(value = "note_id")
    val serverNoteId: Long = 0,
    @SerializedName(value = "_notebook_id")
    val localNotebookId: Long = 0,
    @SerializedName(value = "notebook_id")
    val serverNotebookId: Long = 0,
    @SerializedName(value = "user_id")
    val userId: Int = 0,
    @SerializedName(value = "file_id")
    val fileId: String = "",
    @SerializedName(value = "file_name")
    val fileName: String = "",
    @SerializedName(value = "file_size")
    val fileSize: Int = 0,
    @SerializedName(value = "_file_path")
    val filePath: String = "",
    @SerializedName(value = "file_ext")
    val fileExt: String = "",
    @SerializedName(value = "storage_type")
    val storageType: Int = 0,
    @SerializedName(value = "storage_bucket")
    val storageBucket: String = "",
    @SerializedName(value = "storage_id")
    val storageId: String = "",
    @SerializedName(value = "is_voice")
    val isVoice: Int = 0,
    @SerializedName(value = "is_attachment")
    val isAttachment: Int = 0,
    @SerializedName(value = "is_trash")
    val isTrash: Int = 0,
    @SerializedName(value = "modify_id")
    val modifyId: Long = 0,
    @SerializedName(value = "_is_modified")
    val IsModified: Int = 0,
    @SerializedName(value = "modified_on")
    val modifyOn: Long = 0,
    @SerializedName(value = "created_on")
    val createdOn: Long = 0,
    @SerializedName(value = "updated_on")
    val updatedOn: Long = 0,
    @SerializedName(value = "is_deleted")
    val isDeleted: Int = 0,
    @SerializedName(value = "deleted_on")
    val deletedOn: Long = 0,
    @SerializedName(value = "is_dirty")
    val isDirty: Int = 0,
    @SerializedName(value = "is_shared")
    val is_shared: Int = 0,
    @SerializedName(value = "share_id")
    val share_id: String = "",
    @SerializedName(value = "share_owner_id")
    val share_owner_id: Int = 0

) {

    // Builds a fresh entity and copies each value across, setting the local ids and the server ids
    // on separate entity fields.
    fun toEntity(): NoteAttachmentEntity {
        return NoteAttachmentEntity().also {
            it.id = localAttachId
            it.server_id = serverAttachId
            it.note_id = localNoteId
            it.server_note_id = serverNoteId
            it.user_id = userId
            it.file_id = fileId
            it.file_name = fileName
            it.file_size = fileSize
            it.file_path = filePath
            it.file_ext = fileExt
            it.storage_type = storageType
            it.storage_bucket = storageBucket
            it.storage_id = storageId
            // Only exactly 1 counts as true, so 0, 2 or any other value maps to false; the same
            // rule applies to every flag below.
            it.is_voice = isVoice == 1
            it.is_attachment = isAttachment == 1
            it.is_trash = isTrash == 1
            it.modify_id = modifyId
            it.is_modified = IsModified == 1
            // Each long is read as milliseconds since the epoch, so a zero timestamp becomes
            // Date(0), the epoch itself, rather than null.
            it.modify_on = Date(modifyOn)
            it.created_on = Date(createdOn)
            it.updated_on = Date(updatedOn)
            it.is_deleted = isDeleted == 1
            it.deleted_on = Date(deletedOn)
            it.is_dirty = isDirty == 1
            // sid comes from the current session, not from the payload, so the result depends on
            // which session is active when conversion runs.
            it.sid = UserSession.getAppToken()
            it.is_shared = is_shared == 1
            it.share_id = share_id
            it.share_owner_id = share_owner_id
        }
    }
}
