/*
 * Edits the tags of one note page. It reads the page id from the arguments, loads that Page from
 * the DAO and starts NoteTagViewModel with it. One RecyclerView concatenates the page's current
 * tags with a choice list of all tags. Selecting or unselecting a choice calls addTag or
 * removeTag, tapping a current tag calls removeTag, and the right title button opens a dialog that
 * creates a new tag. onCreateView must build the adapters before onActivityCreated routes
 * view-model LiveData into them, and viewModel.sync runs only when the fragment is removed for
 * good.
 */
package app.notes.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.goal.cache.NoteTags;
import app.note.adapter.NoteTagAdapter;
import app.note.adapter.NoteTagChoiceAdapter;
import notes.viewmodel.NoteTagViewModel;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.dialog.NoteTagDialog;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.dao.PageDao;

import app.util.ToastUtils;

import java.util.List;

public class NoteTagEditorFragment extends NoteBaseFragment {

    private RecyclerView rvTagList;

    private NoteTagAdapter tagAdapter;
    private NoteTagChoiceAdapter tagSelectAdapter;
    private NoteTagViewModel viewModel;

    /**
     * Looks up the page by local id; greenDAO's unique() returns null when no row matches and
     * throws if several do.
     */
    private Page queryPage(long pageId) {
        return (Page) WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder()
                .where(PageDao.Properties.Id.eq(pageId))
                .unique();
    }

    /**
     * Builds both adapters and joins them in a ConcatAdapter, so the page's tags appear first and
     * the full choice list after them.
     */
    private void setupRecycler() {
        rvTagList.setLayoutManager(new LinearLayoutManager(getContext()));
        tagAdapter = new NoteTagAdapter();
        // Tapping a tag in the page's own list removes it from the page through the view model.
        tagAdapter.setOnTagClickListener(tag -> selectTag(tag));
        tagSelectAdapter = new NoteTagChoiceAdapter(1);
        tagSelectAdapter.setTagListener(new NoteTagChoiceAdapter.OnTagChoiceListener() {
            @Override
            public void onTagUnselected(NoteTag tag) {
                viewModel.removeTag(tag);
            }

            @Override
            public void onTagSelected(NoteTag tag) {
                viewModel.addTag(tag);
            }
        });
        ConcatAdapter concatAdapter = new ConcatAdapter(tagAdapter, tagSelectAdapter);
        rvTagList.setAdapter(concatAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_detail_tag_editor;
    }

    @Override
    protected void onRightClick(View view) {
        NoteTagDialog noteTagDialog = new NoteTagDialog(requireContext(), requireActivity());
        noteTagDialog.setTagListener((tagName, tagColor) -> createTag(tagName, tagColor));
        noteTagDialog.show();
    }

    /**
     * The same list feeds both adapters, so the upper list and the check state of the choice list
     * stay in step.
     */
    private void submitTags(List<NoteTag> tags) {
        tagAdapter.setTags(tags);
        tagSelectAdapter.updateSelectedTags(tags);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("标签");
        setTitleRightText("新建标签");
        viewModel = getViewModel(NoteTagViewModel.class);
        Bundle bundle = getArguments();
        // Without arguments the view model is never started, yet the observers below are still
        // attached.
        if (bundle != null) {
            long mPageId = bundle.getLong("NOTE_DETAIL_ID");
            Page page = queryPage(mPageId);
            viewModel.start(page);
        }
        // Observers are bound to each view lifecycle owner, so they detach with the view and
        // reattach when it is recreated.
        getViewLifecycleOwnerLiveData().observe(this, lifecycleOwner -> {
            viewModel.getPageTags().observe(lifecycleOwner, this::submitTags);
            viewModel.getAllTags().observe(lifecycleOwner, tagSelectAdapter::setTags);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(rootView);
        initViews2();
        return rootView;
    }

    /**
     * Runs from onCreateView, before setupRecycler needs rvTagList.
     */
    private void bindViews(View rootView) {
        rvTagList = rootView.findViewById(R.id.rv_note_tag_list);
    }

    private void initViews2() {
        setupRecycler();
    }

    /**
     * Blank or whitespace-only names are ignored, so no tag is created and no toast is shown.
     */
    private void createTag(String tagName, NoteTags.TagColor tagColor) {
        if (tagName.trim().isEmpty()) return;
        viewModel.createNewTag(tagName, tagColor, (code, msg) -> showToast(code, msg));
    }

    private void selectTag(NoteTag tag) {
        viewModel.removeTag(tag);
    }

    private void showToast(boolean error, String msg) {
        if (error) {
            ToastUtils.showSuccessToast(getContext(), msg);
        } else {
            ToastUtils.showFailureToast(getContext(), msg);
        }
    }

    /**
     * Pushes tag changes through viewModel.sync only when leaving for good; a configuration change
     * skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        if (isRemoving() || (activity != null && activity.isFinishing())) {
            viewModel.sync();
        }
    }

    /**
     * Puts the page id under "NOTE_DETAIL_ID", the key onActivityCreated reads back.
     */
    public static NoteTagEditorFragment newInstance(long pageId) {
        Bundle args = new Bundle();
        args.putLong("NOTE_DETAIL_ID", pageId);
        NoteTagEditorFragment fragment = new NoteTagEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
