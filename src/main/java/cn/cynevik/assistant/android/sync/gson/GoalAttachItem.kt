/*
 * Maps one goal attachment record from sync JSON onto the GoalAttachment entity. Gson fills the
 * constructor fields from snake_case keys: keys with a leading underscore carry the device's local
 * ids and file path, and plain keys carry the server's. toEntity then copies each field across,
 * turning integer flags into booleans and epoch numbers into Date objects.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.goals.entity.GoalAttachment
import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a key missing from the JSON gives zero or an empty string rather
 * than null.
 */
data class GoalAttachItem(
  @field:SerializedName("_attachment_id")
  val localAttachId: Long = 0,

  @field:SerializedName("attachment_id")
  val serverAttachId: Long = 0,

  @field:SerializedName("_record_id")
  val localRecordId: Long = 0,

  @field:SerializedName("record_id")
  val serverRecordId: Long = 0,

  @field:SerializedName("user_id")
  val userId: Int = 0,

  @field:SerializedName("file_id")
  val fileId: String = "",

  @field:SerializedName("file_name")
  val fileName: String = "",

  @field:SerializedName("file_size")
  val fileSize: Long = 0,

  @field:SerializedName("_file_path")
  val filePath: String = "",

  @field:SerializedName("file_ext")
  val fileExt: String = "",

  @field:SerializedName("storage_type")
  val storageType: Int = 0,

  @field:SerializedName("storage_bucket")
  val storageBucket: String = "",

  @field:SerializedName("storage_id")
  val storageId: String = "",

  @field:SerializedName("modify_id")
  val modifyId: Long = 0,

  @field:SerializedName("_is_modified")
  val IsModified: Int = 0,

  @field:SerializedName("modified_on")
  val modifyOn: Long = 0,

  @field:SerializedName("created_on")
  val createdOn: Long = 0,

  @field:SerializedName("updated_on")
  val updatedOn: Long = 0,

  @field:SerializedName("is_deleted")
  val isDeleted: Int = 0,

  @field:SerializedName("deleted_on")
  val deletedOn: Long = 0,

  @field:SerializedName("is_dirty")
  val isDirty: Int = 0
) {

  // Flags arrive as 0/1 integers; only 1 counts as true.
  fun toEntity(): GoalAttachment =
    GoalAttachment().apply {
      // Local ids go to id and record_id, and server ids go to server_id and server_record_id, so
      // the entity keeps both sides of the mapping.
      id = localAttachId
      server_id = serverAttachId
      record_id = localRecordId
      server_record_id = serverRecordId
      user_id = userId
      file_id = fileId
      file_name = fileName
      file_size = fileSize
      file_path = filePath
      file_ext = fileExt
      storage_type = storageType
      storage_bucket = storageBucket
      storage_id = storageId
      modify_id = modifyId
      is_modified = IsModified == 1
      // Date(Long) reads the number as milliseconds since the epoch, so a zero or missing
      // timestamp becomes the epoch itself, not null.
      modified_on = Date(modifyOn)
      created_on = Date(createdOn)
      updated_on = Date(updatedOn)
      is_deleted = isDeleted == 1
      deleted_on = Date(deletedOn)
      is_dirty = isDirty == 1
    }
}
