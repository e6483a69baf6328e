package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * Preferences listed under "success"; nullable, so readers must null-check before iterating.
 */
data class PreferenceData(@c_2("success") val success: List<PreferenceItem>?)
