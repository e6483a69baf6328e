package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

/**
 * success is nullable, so callers must handle an absent list.
 */
data class TodoCategoryData(
    @SerializedName("success") val success: List<TodoCategoryItem>?
)
