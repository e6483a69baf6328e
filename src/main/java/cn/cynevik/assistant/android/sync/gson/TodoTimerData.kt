/*
 * Carries the timer list found under the JSON key success, which may be null.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class TodoTimerData(
    @SerializedName("success") val success: List<TodoTimerItem>?
)
