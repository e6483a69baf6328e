/*
 * Holds the nullable PageText list found under a reply's "success" key.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.PageText

import com.google.gson.annotations.SerializedName

data class PageTextData(@SerializedName("success") val success: List<PageText>?)
