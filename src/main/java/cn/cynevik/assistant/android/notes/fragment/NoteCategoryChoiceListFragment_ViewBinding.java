/*
 * Binds the recycler view and the two header text views of the choice-list layout into the
 * fragment's fields, and nulls them on unbind. unbind throws IllegalStateException if called a
 * second time.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class NoteCategoryChoiceListFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NoteCategoryChoiceListFragment target;

    public NoteCategoryChoiceListFragment_ViewBinding(final NoteCategoryChoiceListFragment target,
            View source) {
        super(target, source);

        this.target = target;

        // Each lookup also checks the view's class, so a missing id or a wrong view type fails at
        // bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.noteTitleTv = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'noteTitleTv'", TextView.class);
        target.noteDateTv = Utils.findRequiredViewAsType(source, R.id.note_date, "field 'noteDateTv'", TextView.class);
    }

    @Override
    public void unbind() {
        NoteCategoryChoiceListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fragment's fields means the fragment keeps no references to views from the
        // unbound layout.
        target.mRecyclerView = null;
        target.noteTitleTv = null;
        target.noteDateTv = null;

        super.unbind();
    }
}
