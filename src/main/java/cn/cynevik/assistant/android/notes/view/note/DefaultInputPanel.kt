package cn.cynevik.assistant.android.notes.view.note

import android.view.View
import android.view.ViewGroup
import app.named.CodedName

/**
 * A panel of titled groups of key buttons, in the grid of ListInputPanel.
 */
class DefaultInputPanel(private val items: List<ListInputPanel.PanelItem>) : InputPanel {
    override fun createView(parent: ViewGroup, onKeyEvent: (CodedName) -> Unit): View =
        ListInputPanel.createPanelView(parent, items, onKeyEvent)
}
