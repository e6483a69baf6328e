package app.transition;

import android.util.SparseArray;
import android.view.View;

/**
 * Captured values per view, plus views looked up by int id, by item id and by name.
 */
class ViewRegistry {
    final l.a_2<View, TransitionValues> viewValues = new l.a_2<>();
    final SparseArray<View> idViews = new SparseArray<>();
    final l.d_2<View> itemIdViews = new l.d_2<>();
    final l.a_2<String, View> nameViews = new l.a_2<>();
}
