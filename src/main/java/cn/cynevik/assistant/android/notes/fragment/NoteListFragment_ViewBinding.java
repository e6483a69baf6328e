/*
 * Binds NoteListFragment's view fields and its two batch buttons, and clears them again. The
 * constructor fills the required fields through Utils.findRequiredView, which throws when the id
 * is missing. tabBarLine1 and emptyView use plain findViewById and may stay null. unbind() may run
 * once; it nulls the fragment's view fields and removes the button listeners before the base class
 * unbinds.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoteListFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NoteListFragment target;

    private View batchMoveView;
    private View batchDeleteView;

    public NoteListFragment_ViewBinding(NoteListFragment target, View source) {
        super(target, source);
        this.target = target;

        // The recycler view is required and cast to RecyclerView; a missing or differently typed
        // view throws here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBatchLayout = Utils.findRequiredView(source, R.id.batch_layout, "field 'mBatchLayout'");
        // These two are optional, which is why the fragment checks emptyView for null before using
        // it.
        target.tabBarLine1 = source.findViewById(R.id.tab_bar_line1);
        target.emptyView = source.findViewById(R.id.empty_view);

        this.batchMoveView = Utils.findRequiredView(source, R.id.batch_move, "method 'onBatchMove'");
        // Both batch buttons use debouncing listeners, so a double tap runs onBatchMove or
        // onBatchDelete once.
        this.batchMoveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBatchMove();
            }
        });

        this.batchDeleteView = Utils.findRequiredView(source, R.id.batch_delete, "method 'onBatchDelete'");
        this.batchDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBatchDelete();
            }
        });
    }

    @Override
    public void unbind() {
        NoteListFragment target = this.target;
        // A second call throws, because target was already cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            // After unbinding, the fragment's view fields are null, so fragment code that reads
            // them after this point must not assume they exist.
            target.mRecyclerView = null;
            target.mBatchLayout = null;
            target.tabBarLine1 = null;
            target.emptyView = null;

            this.batchMoveView.setOnClickListener(null);
            this.batchMoveView = null;
            this.batchDeleteView.setOnClickListener(null);
            this.batchDeleteView = null;

            super.unbind();
        }
    }
}
