package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

/**
 * success is nullable, so a missing list and an empty one both need handling.
 */
data class TodoData(
    @SerializedName("success")
    val success: List<TodoItem>?
)
