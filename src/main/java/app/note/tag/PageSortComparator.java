package app.note.tag;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Comparator;

import ro.a_2;

/**
 * Compares pages by getSort(); addCategory uses it for sibling lists. Non-Page arguments throw
 * ClassCastException.
 */
public final class PageSortComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Page page1 = (Page) obj;
        Page page2 = (Page) obj2;
        return a_2.d(page1.getSort(), page2.getSort());
    }
}
