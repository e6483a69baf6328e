/*
 * Lets the user choose one note page inside NoteChoiceActivity. Pages of the current folder, which
 * starts as the "all" folder, are listed, and each tap is reported to the activity through
 * setSelectedPage. Tapping the search bar asks the activity to show its search fragment. The
 * category row toggles a ChoiceNoteCateListFragment in container_cate. A PageHolder event received
 * on the main thread switches the current folder, updates the label and reloads. Presenter results
 * come back through onFolderPagesLoaded or onTagPagesLoaded, which both filter out pages shared by
 * other users. Event bus registration happens in onActivityCreated, and onDestroyView undoes it.
 */
package app.notes.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.note.adapter.NoteChoiceAdapter;
import app.note.event.PageHolder;

import app.base.util.UserSession;

import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteChoiceActivity;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.TagPagesView;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public final class NoteChoiceListFragment extends BaseFragment implements TagPagesView {

    private final @NotNull NotePagePresenter presenter = new NotePagePresenter(this);
    private final @NotNull NoteChoiceAdapter adapter = new NoteChoiceAdapter();

    private View searchBar;
    private RecyclerView recyclerView;
    private View cateSelectLayout;
    private TextView cateNameView;

    /**
     * Holds the folder whose pages are shown. Its id is used for every page load and is handed to
     * the category fragment when that fragment opens.
     */
    private Page currentFolder = Page.Folder.all();

    /**
     * Works as a toggle keyed on the "cate_fragment" tag. If no fragment has that tag, a new one
     * is added for the current folder; if one exists, it is removed, so a second tap closes the
     * list.
     */
    private void showCateFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment cateFragment = activity.getSupportFragmentManager().findFragmentByTag("cate_fragment");
            if (cateFragment == null) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                ChoiceNoteCateListFragment cateListFragment = new ChoiceNoteCateListFragment();
                Long fid = currentFolder.getId();
                assert fid != null;
                cateListFragment.setCategoryId(fid);
                transaction
                        .add(R.id.container_cate, cateListFragment, "cate_fragment")
                        .commit();
            } else {
                activity.getSupportFragmentManager().beginTransaction().remove(cateFragment).commit();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_note_list;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration done in onActivityCreated and releases the presenter this
        // fragment owns.
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        presenter.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBar = findViewByIdNoNull(R.id.search_bar);
        recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
        cateSelectLayout = findViewByIdNoNull(R.id.ll_cate_select);
        cateNameView = (TextView) findViewByIdNoNull(R.id.tv_cate_name);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchBar.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            NoteChoiceActivity choiceActivity = null;
            if (activity instanceof NoteChoiceActivity) {
                choiceActivity = (NoteChoiceActivity) activity;
            }
            if (choiceActivity != null) {
                choiceActivity.showSearchFragment();
            }
        });

        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The tapped row is marked checked through the adapter before the page is passed on to
            // the activity.
            adapter.checkItem(view, position);
            Object object = baseQuickAdapter.getItem(position);
            Page page = object instanceof Page ? (Page) object : null;
            if (page != null) {
                FragmentActivity activity = getActivity();
                NoteChoiceActivity choiceActivity = null;
                if (activity instanceof NoteChoiceActivity) {
                    choiceActivity = (NoteChoiceActivity) activity;
                }
                if (choiceActivity != null) {
                    choiceActivity.setSelectedPage(page);
                }
            }
        });

        // Each tap toggles the category list open or closed through showCateFragment.
        cateSelectLayout.setOnClickListener(v -> {
            showCateFragment();
        });

        // This first load uses the initial "all" folder; the pages arrive in onFolderPagesLoaded.
        presenter.loadFolderPages(currentFolder.getId(), UserSession.getUserIdString(), false);

        // Registration happens after the first load is requested, so PageHolder events posted
        // before this point are not received.
        EventBusHelper.registerSafely(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteChoiceCateSelectEvent(@NonNull PageHolder event) {
        NoteChoiceListFragment fragment = this;

        // The event's page becomes the folder used by later loads and by the category fragment the
        // next time it opens.
        fragment.currentFolder = event.getPage();
        // The "all" folder gets a fixed label; any other folder shows its safe name.
        fragment.cateNameView.setText(fragment.currentFolder.folder().isAll() ? "全部笔记" : fragment.currentFolder.folder().getNameSafe());
        fragment.presenter.loadFolderPages(fragment.currentFolder.getId(), UserSession.getUserIdString(), false);
    }

    // Pages shared by other users are not offered for choice
    @Override
    public void onFolderPagesLoaded(Long folderId, @NonNull List<Page> list) {
        // A page is kept when it is not shared, or when its owner id equals the session user. For
        // example, with userId 5, the pages shared/owner 5, shared/owner 8 and unshared/owner 8
        // keep the first and third.
        final int userId = UserSession.getUserIdInt();
        adapter.replaceData(list.stream().filter(it -> !it.getShared() || it.getOwnerId() == userId).collect(Collectors.toList()));
    }

    @Override
    public void onTagPagesLoaded(@NonNull NoteTag noteTag, @NonNull List<Page> list) {
        // Tag results replace the list with the same ownership filter as folder results.
        final int userId = UserSession.getUserIdInt();
        adapter.replaceData(list.stream().filter(it -> !it.getShared() || it.getOwnerId() == userId).collect(Collectors.toList()));
    }
}
