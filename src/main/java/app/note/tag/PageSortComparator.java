/*
 * Orders pages in ascending order of their sort value; CategoryAdapter uses it to re-sort a
 * sibling list after addCategory appends to it.
 */
package app.note.tag;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PageSortComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        Page page1 = (Page) first;
        Page page2 = (Page) second;
        return ComparisonsKt.compareValues(page1.getSort(), page2.getSort());
    }
}
