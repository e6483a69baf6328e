/*
 * Orders note tags in ascending order of their sort field, so the filter dialog shows them in that
 * order.
 */
package cn.cynevik.assistant.android.notes.dialog

import cn.cynevik.assistant.android.notes.entity.NoteTag

internal object SortComparator : Comparator<NoteTag> {
    override fun compare(o1: NoteTag, o2: NoteTag): Int {
        return o1.sort - o2.sort
    }
}
