/*
 * Holds transition values per view, plus lookups of views by int id, long item id and string name,
 * all in mutable package-visible fields.
 */
package app.transition;

import android.util.SparseArray;
import android.view.View;

class ViewRegistry {
    final androidx.collection.ArrayMap<View, TransitionValues> viewValues = new androidx.collection.ArrayMap<>();
    final SparseArray<View> idViews = new SparseArray<>();
    final androidx.collection.LongSparseArray<View> itemIdViews = new androidx.collection.LongSparseArray<>();
    final androidx.collection.ArrayMap<String, View> nameViews = new androidx.collection.ArrayMap<>();
}
