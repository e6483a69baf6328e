package cn.cynevik.assistant.android.notes.view.note

import android.view.View
import android.view.ViewGroup
import app.named.CodedName

/**
 * The key panel that a PageNoteToolBar menu item opens: its view, which sends each key the user
 * presses to onKeyEvent.
 */
fun interface InputPanel {
    fun createView(parent: ViewGroup, onKeyEvent: (CodedName) -> Unit): View
}
