/*
 * Holds one note as it travels in sync JSON, with Gson binding each snake_case key to a Kotlin
 * property and every property given a zero or empty default. Local and server copies of the note
 * and notebook ids sit side by side. toEntity is the single way out: it copies the record into a
 * NoteDetail, turning Int flags into booleans and millisecond timestamps into Date objects.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.assistant.android.notes.entity.NoteDetail
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Yes/no fields are kept as Int, and toEntity treats only the value 1 as true, so a value such as
 * 2 or -1 becomes false.
 */
data class NoteItem(
    // 本地ID
    @SerializedName("_note_id")
    val localNoteId: Long = 0L,

    // 服务器端 note_id
    @SerializedName("note_id")
    val serverNoteId: Long = 0L,

    // 本地笔记本 ID
    @SerializedName("_notebook_id")
    val localNotebookId: Long = 0L,

    // 服务器端笔记本 id
    @SerializedName("notebook_id")
    val serverNotebookId: Long = 0L,

    // 用户 id
    @SerializedName("user_id")
    val userId: Long = 0L,

    @SerializedName("title")
    val title: String = "",

    @SerializedName("summary")
    val summary: String = "",

    @SerializedName("preview")
    val preview: String = "",

    // 其实是笔记的 formatJson
    @SerializedName("content")
    val content: String = "",

    @SerializedName("content_text")
    val contentText: String = "",

    @SerializedName("markdown_text")
    val markdownText: String = "",

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("note_text_size")
    val noteTextSize: Int = 0,

    @SerializedName("note_attachment_size")
    val noteAttachmentSize: Long = 0,

    @SerializedName("note_size")
    val noteSize: Long = 0,

    @SerializedName("is_topped")
    val isTopped: Int = 0,

    @SerializedName("is_locked")
    val isLocked: Int = 0,

    @SerializedName("is_starred")
    val isStarred: Int = 0,

    @SerializedName("is_trash")
    val isTrash: Int = 0,

    @SerializedName("is_markdown")
    val isMarkdown: Int = 0,

    @SerializedName("topped_on")
    val toppedOn: Long = 0,

    @SerializedName("property")
    val property: String = "",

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
    val isDirty: Int = 0,

    @SerializedName("is_conflict")
    val isConflict: Int = 0,

    @SerializedName("is_default")
    val isDefault: Int = 0,

    @SerializedName("is_shared")
    val isShared: Int = 0,

    @SerializedName("share_id")
    val share_id: String = "",

    @SerializedName("share_updated")
    val share_updated: Int = 0,

    @SerializedName("share_owner_id")
    val share_owner_id: Int = 0,

    @SerializedName("share_permission")
    val share_permission: Int = 0,

    @SerializedName("_tag_ids")
    val localTagIds: String = "",

    @SerializedName("tag_ids")
    val tagIds: String = "",
) {
    // Builds a new NoteDetail and copies each field across one at a time, so a field added here
    // must also be mapped in this method or it is dropped.
    fun toEntity(): NoteDetail {
        val note = NoteDetail()
        note.id = this.localNoteId
        note.server_id = this.serverNoteId
        // The local notebook id becomes the entity's categoryId, while the server notebook id
        // keeps its own field.
        note.categoryId = this.localNotebookId
        note.server_notebook_id = this.serverNotebookId
        note.user_id = this.userId
        note.title = this.title
        note.subTitle = this.summary
        note.preview = this.preview
        // The names cross over here: the JSON "content" key holds the format JSON and goes to
        // formatJson, while "content_text" fills the entity's content.
        note.formatJson = this.content
        note.content = this.contentText
        note.md_content = this.markdownText
        note.type = this.type
        note.textSize = this.noteTextSize
        note.attachmentSize = this.noteAttachmentSize
        note.noteSize = this.noteSize
        note.isToped = this.isTopped == 1
        // Lock state goes through a setter rather than a plain assignment, unlike the other flags.
        note.setLock(this.isLocked == 1)
        note.favorite = this.isStarred == 1
        note.isTrash = this.isTrash == 1
        note.is_markdown = this.isMarkdown == 1
        // A topped time is only set when it is positive, so 0 leaves the entity's own default. The
        // other timestamps below are always wrapped, which means a deletedOn of 0 becomes Date(0),
        // the 1970 epoch, and not a missing value.
        if (this.toppedOn > 0) {
            note.toppedTime = Date(this.toppedOn)
        }
        note.property = this.property
        note.modify_id = this.modifyId
        note.is_modified = this.IsModified == 1
        note.modifyTime = Date(this.modifyOn)
        note.createTime = Date(this.createdOn)
        note.updateTime = Date(this.updatedOn)
        note.delete = this.isDeleted == 1
        note.deleteTime = Date(this.deletedOn)
        note.is_dirty = this.isDirty == 1
        // sid does not come from the JSON. It is read from the current UserSession when the method
        // is called, so the same NoteItem converted under another session gets a different token.
        note.sid = UserSession.getAppToken()
        note.is_conflict = this.isConflict == 1
        note.is_default = this.isDefault == 1
        note.is_shared = this.isShared == 1
        note.share_id = this.share_id
        note.share_updated = this.share_updated
        note.share_owner_id = this.share_owner_id
        note.share_permission = this.share_permission
        note.localTagIds = this.localTagIds
        note.tagIds = this.tagIds
        return note
    }
}
