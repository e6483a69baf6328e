/*
 * Holds the success list of template favorites from a response, and that list may be null.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class GoalTemplateFavoritesData(
    @SerializedName("success") val success: List<GoalTemplateFavoritesItem>?
)
