/*
 * Holds quick entry settings: a sort order of shortcut type codes joined by "|", plus Boolean
 * switches that start with schedule, message, goals and aim on and the rest off.
 */
package cn.cynevik.assistant.android.quickentry.setting

import androidx.annotation.Keep
import app.entry.ShortcutType

@Keep
data class QuickEntrySettings(
    var sortOrder: String = listOf(
        ShortcutType.SCHEDULE,
        ShortcutType.MESSAGE,
        ShortcutType.GOALS,
        ShortcutType.AIM
    ).joinToString(separator = "|") { it.code.toString() },
    var calendarOn: Boolean = false,
    var scheduleOn: Boolean = true,
    var messageOn: Boolean = true,
    var goalsOn: Boolean = true,
    var aimOn: Boolean = true,
    var subscribeOn: Boolean = false,
    var reminderOn: Boolean = false,
    var contactsOn: Boolean = false,
    var planOn: Boolean = false,
    var quickPathOn: Boolean = false
)
