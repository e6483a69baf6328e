/*
 * Orders pages by ascending sort value through compareValues on boxed ints; the casts throw
 * ClassCastException for non-Page elements.
 */
package app.note.adapter;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CateSortComparatorA<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(Integer.valueOf(((Page) t).getSort()), Integer.valueOf(((Page) t2).getSort()));
    }
}
