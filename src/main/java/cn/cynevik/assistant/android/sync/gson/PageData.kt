/*
 * Holds the nullable list of Page entities under a reply's "success" key.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.Page

import com.google.gson.annotations.SerializedName

data class PageData(@SerializedName("success") val success: List<Page>?)
