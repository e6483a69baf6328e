/*
 * Orders pages in ascending order of their sort value, the same rule as PageSortComparator;
 * setCategories sorts each child group with it.
 */
package app.note.tag;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PageSortComparatorAlt<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        Page page1 = (Page) first;
        Page page2 = (Page) second;
        return ComparisonsKt.compareValues(page1.getSort(), page2.getSort());
    }
}
