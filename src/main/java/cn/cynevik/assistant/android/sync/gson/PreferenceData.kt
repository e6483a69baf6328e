/*
 * Holds the PreferenceItem list under a push reply's "success" key.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class PreferenceData(@SerializedName("success") val success: List<PreferenceItem>?)
