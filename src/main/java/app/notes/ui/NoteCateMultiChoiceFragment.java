/*
 * Shows a read-only list of note categories and lets the user pick one as a move target.
 * onViewCreated finds the recycler view, and onActivityCreated then reads the Revision from the
 * "model" argument, binds the adapter to that view and asks the presenter for categories. The
 * presenter answers through getCategoriesComplete, which drops the category matching the model's
 * stamp before filling the adapter. Tapping a category posts a PageTextEvent with that page and
 * the model's name, then finishes the host activity. The binding in onActivityCreated relies on
 * recyclerView having been set first in onViewCreated.
 */
package app.notes.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.note.event.PageTextEvent;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.base.util.UserSession;

import app.mindmap.style.Revision;

import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.CategoryView;

import app.note.adapter.CateReadOnlyAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class NoteCateMultiChoiceFragment extends BaseFragment implements CategoryView {

    /**
     * The presenter is given this fragment as its view, so loaded categories come back through the
     * CategoryView callbacks below.
     */
    private final @NotNull NotePagePresenter presenter = new NotePagePresenter(this);
    private final @NotNull CateReadOnlyAdapter adapter = new CateReadOnlyAdapter();

    private RecyclerView recyclerView;

    private Revision model;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_cate_multi_choice_list;
    }


    /**
     * The left title button closes the whole host activity instead of popping the fragment.
     */
    @Override
    protected void onLeftClick(@NonNull View view) {
        NoteCateMultiChoiceFragment fragment = this;
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NoteCateMultiChoiceFragment fragment = this;

        setTitleText("移动到");
        showLeftTitle();
        hideRightText();

        // With no arguments the model stays null; the click handler and getCategoriesComplete both
        // check for that.
        fragment.model = fragment.getArguments() != null ? (Revision) fragment.getArguments().getParcelable("model") : null;

        fragment.adapter.bindToRecyclerView(fragment.recyclerView);

        fragment.adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            Object object = baseQuickAdapter.getItem(position);
            Page page = object instanceof Page ? (Page) object : null;
            if (page != null) {
                // The event carries a null name when no model was passed.
                PageTextEvent.post(page, fragment.model != null ? fragment.model.getName() : null);
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        // Results arrive later in getCategoriesComplete.
        fragment.presenter.loadCategoriesWithAllFolder(UserSession.getUserIdString(), false);
    }

    @Override
    public void getCategoriesComplete(@NotNull List<Page> list) {
        NoteCateMultiChoiceFragment fragment = this;

        // Leave out the page whose id matches the model's
        if (fragment.model != null && fragment.model.getStamp() > 0) {
            Page removePage = null;
            for (Page page : list) {
                Long id = page.getId();
                // Null ids are skipped, and only the first match is taken. For example, with stamp
                // 42 and ids [7, 42, 9], the page with id 42 is removed and the adapter gets [7,
                // 9].
                if (id != null && id == fragment.model.getStamp()) {
                    removePage = page;
                    break;
                }
            }
            if (removePage != null) {
                list.remove(removePage);
            }
        }

        fragment.adapter.setPages(list);
    }

    /**
     * The complete-category callback is ignored by this screen.
     */
    @Override
    public void getCompleteCategoriesComplete(@NotNull List<Page> list) {

    }
}
