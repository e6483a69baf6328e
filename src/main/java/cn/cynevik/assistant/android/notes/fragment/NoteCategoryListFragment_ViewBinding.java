/*
 * Binds the recycler view of the category-management layout into the fragment's mRecyclerView
 * field and nulls it on unbind. A second unbind throws IllegalStateException. The superclass binds
 * its own views before this class and unbinds them after.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class NoteCategoryListFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NoteCategoryListFragment target;

    public NoteCategoryListFragment_ViewBinding(final NoteCategoryListFragment target,
            View source) {
        super(target, source);

        this.target = target;

        // Fails at bind time if recycler_view is absent or is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NoteCategoryListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;

        super.unbind();
    }
}
