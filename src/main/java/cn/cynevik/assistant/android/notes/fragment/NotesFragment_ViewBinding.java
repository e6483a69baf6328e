/*
 * Binds the notes screen's drawer, navigation buttons and title line to NotesFragment fields,
 * after the base list binding in the superclass has run. The new-category and edit-category views
 * are stored both as typed fields and as click targets. The search bar is looked up without the
 * required check, and its listener is attached only when it exists. unbind clears this class's
 * fields and listeners before handing over to the base unbind.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.cynevik.android.R;

public class NotesFragment_ViewBinding extends NoteListFragment_ViewBinding {

    private NotesFragment target;
    private View newCateView;
    private View editCateView;
    private View searchBarView;

    /**
     * Required lookups throw if their id is missing. The typed variants also throw if the view is
     * not of the requested class, such as DrawerLayout or ImageButton.
     */
    public NotesFragment_ViewBinding(final NotesFragment fragment, View source) {
        super(fragment, source);
        this.target = fragment;

        fragment.contentLayout = Utils.findRequiredView(source, R.id.note_content_layout, "field 'contentLayout'");
        fragment.noteDrawer = Utils.findRequiredView(source, R.id.note_drawer, "field 'noteDrawer'");
        fragment.drawerLayout = Utils.findRequiredViewAsType(source, R.id.note_drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        fragment.ivNavMore = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivNavMore'", ImageButton.class);
        fragment.ivNavAdd = Utils.findRequiredViewAsType(source, R.id.iv_nav_add, "field 'ivNavAdd'", ImageButton.class);
        // Fetched once and used twice: castView stores it as an ImageButton field, and the same
        // view gets the click listener.
        View view = Utils.findRequiredView(source, R.id.iv_nav_new_cate, "field 'iv_nav_new_cate' and method 'onNewCateClick'");
        fragment.iv_nav_new_cate = Utils.castView(view, R.id.iv_nav_new_cate, "field 'iv_nav_new_cate'", ImageButton.class);
        this.newCateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onNewCateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_nav_edit_cate, "field 'tv_nav_edit_cate' and method 'onEditCateClick'");
        fragment.tv_nav_edit_cate = Utils.castView(view, R.id.tv_nav_edit_cate, "field 'tv_nav_edit_cate'", TextView.class);
        this.editCateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onEditCateClick();
            }
        });
        fragment.titleBarLineLight = Utils.findRequiredView(source, R.id.title_bar_line2, "field 'titleBarLineLight'");
        // The search bar is optional in some layouts
        view = source.findViewById(R.id.search_bar);
        // With no search bar, searchBarView stays null, and unbind checks for that case.
        if (view != null) {
            this.searchBarView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    fragment.onSearchClick();
                }
            });
        }
    }

    @Override
    public void unbind() {
        NotesFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.contentLayout = null;
        fragment.noteDrawer = null;
        fragment.drawerLayout = null;
        fragment.ivNavMore = null;
        fragment.ivNavAdd = null;
        fragment.iv_nav_new_cate = null;
        fragment.tv_nav_edit_cate = null;
        fragment.titleBarLineLight = null;
        this.newCateView.setOnClickListener((View.OnClickListener) null);
        this.newCateView = null;
        this.editCateView.setOnClickListener((View.OnClickListener) null);
        this.editCateView = null;
        // Only a search bar that was found had a listener attached, so only then is there one to
        // remove.
        View view = this.searchBarView;
        if (view != null) {
            view.setOnClickListener((View.OnClickListener) null);
            this.searchBarView = null;
        }
        super.unbind();
    }

}
