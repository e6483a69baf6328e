/*
 * Gson fills these fields from the snake_case keys named in @SerializedName, and any key missing
 * from the JSON keeps its default. toEntity then copies one notebook sync record into a
 * NoteCategory.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.NoteCategory

import app.base.util.UserSession

import com.google.gson.annotations.SerializedName

import java.util.Date

data class DataItem(
    @SerializedName("updated_on")
    val updatedOn: Long = 0L,
    @SerializedName("deleted_on")
    val deletedOn: Long = 0L,
    @SerializedName("is_deleted")
    val isDeleted: Int = 0,
    @SerializedName("modify_on")
    val modifyOn: Long = 0L,
    @SerializedName("user_id")
    val userId: Long = 0,
    @SerializedName("created_on")
    val createdOn: Long = 0,
    @SerializedName("modify_id")
    val modifyId: Long = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("sort")
    val sort: Int = 0,
    @SerializedName("notebook_id")
    val notebookId: Long = 0,
    @SerializedName("is_trash")
    val isTrash: Int = 0
) {
    /**
     * Builds a new NoteCategory on each call. The integer flags become true only when they are
     * exactly 1, so 0, 2 or -1 all give false.
     */
    fun toEntity(): NoteCategory {
        val entityBean = NoteCategory()
        entityBean.setUpdateTime(Date(updatedOn))
        // A deletion or modification time of zero or less means unset and gives null. Update and
        // create times always get a Date, which is the epoch when the value is 0.
        entityBean.setDeleteTime(if (deletedOn > 0) Date(deletedOn) else null)
        entityBean.setIs_deleted(isDeleted == 1)
        entityBean.setModifyTime(if (modifyOn > 0) Date(modifyOn) else null)
        entityBean.setUser_id(userId)
        entityBean.setCreateTime(Date(createdOn))
        entityBean.setModify_id(modifyId)
        entityBean.setName(name)
        entityBean.setSort(sort)
        // notebookId is stored as the entity's server id.
        entityBean.setServer_id(notebookId)
        entityBean.setIs_trash(isTrash == 1)
        // The sid comes from the current UserSession at the moment of conversion, not from the
        // payload, so the result depends on who is logged in.
        entityBean.setSid(UserSession.getSid())
        return entityBean
    }
}
