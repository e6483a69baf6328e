/*
 * Connects the drawer fragment's layout to its fields and click handlers. The constructor finds
 * each required view, stores the list in the fragment and attaches a debounced listener that calls
 * the matching fragment method. The four clickable views are also kept here so unbind can detach
 * their listeners. After unbind clears target, a second call throws.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class NotesDrawerFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    private NotesDrawerFragment target;
    private View searchView;
    private View cateManageView;
    private View addView;
    private View settingView;

    /**
     * Each lookup throws if its id is missing from the layout. The quoted descriptions are used
     * only to name the field or method in that error.
     */
    public NotesDrawerFragment_ViewBinding(final NotesDrawerFragment fragment, View source) {
        super(fragment, source);
        this.target = fragment;

        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.ib_search, "method 'onSearchClick'");
        this.searchView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap calls onSearchClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cate_manage, "method 'onManageClick'");
        this.cateManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onManageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_add, "method 'onAddClick'");
        this.addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onAddClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_setting, "method 'onSettingClick'");
        this.settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSettingClick();
            }
        });
    }

    @Override
    public void unbind() {
        NotesDrawerFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.mRecyclerView = null;
        this.searchView.setOnClickListener((View.OnClickListener) null);
        this.searchView = null;
        this.cateManageView.setOnClickListener((View.OnClickListener) null);
        this.cateManageView = null;
        this.addView.setOnClickListener((View.OnClickListener) null);
        this.addView = null;
        this.settingView.setOnClickListener((View.OnClickListener) null);
        this.settingView = null;
        super.unbind();
    }

}
