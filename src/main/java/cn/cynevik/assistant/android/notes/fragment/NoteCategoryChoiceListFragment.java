/*
 * Screen for choosing a category for the item described by the Revision argument. It shows the
 * item's path and either a highlighted count label or a date. It loads the category list through a
 * presenter into a MoveCategoryAdapter. Tapping a row posts a PageTextEvent with that category and
 * finishes the activity. The right title button opens a text dialog that creates a folder, and any
 * page the presenter reports through onPageLoaded triggers a fresh category load.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.note.event.PageTextEvent;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import app.mindmap.style.Revision;

import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageListView;
import app.notes.mvp.PageLoadView;

import app.mindmap.keyboard.TextInputDialog;

import java.util.Date;
import java.util.List;

import app.util.DateUtils;
import app.util.ToastUtils;

import app.note.adapter.MoveCategoryAdapter;

import app.notes.ui.NoteBaseFragment;

import app.base.util.UserSession;

/**
 * @description 笔记分类列表
 */

public class NoteCategoryChoiceListFragment extends NoteBaseFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener, CategoryView, PageLoadView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.note_title)
    TextView noteTitleTv;
    @BindView(R.id.note_date)
    TextView noteDateTv;
    /**
     * Holds the category rows; row taps and the sort value for new folders both read from it.
     */
    MoveCategoryAdapter adapter;
    /**
     * Declared as PageListView but set to a NotePagePresenter; loadCategories and createCategory
     * both call through it.
     */
    PageListView presenter;

    /**
     * Stores the Revision under the key "model", which onActivityCreated reads back with the same
     * key.
     */
    public static NoteCategoryChoiceListFragment newInstance(Revision revision) {

        Bundle args = new Bundle();
        args.putParcelable("model",revision);
        NoteCategoryChoiceListFragment fragment = new NoteCategoryChoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_frag_category_list_choice;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleTextRes(R.string.note_move_title);

        hideBackButton();
        showLeftTitle();
        setTitleRightTextRes(R.string.note_create_cate);

        // Without arguments, both header text views keep whatever text the layout gives them.
        if (getArguments()!=null){
            Revision revision = getArguments().getParcelable("model");
            noteTitleTv.setText(revision.getPath());
            // A version above 1 shows the count label formatted with that version. A version of 1
            // or less shows the size value as a date instead.
            if (revision.getVersion()>1){
                String text = getString(R.string.note_move_count_label,revision.getVersion());
                SpannableStringBuilder style=new SpannableStringBuilder(text);
                // The orange span runs from index 1 to three characters before the end, with the
                // end exclusive. For a 10-character text it colors indices 1 to 6.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorNoteOrange)),1,text
                        .length()-3,0);
                noteDateTv.setText(style);
            }else {
                // getSize() is taken as epoch milliseconds and formatted as year, month and day.
                noteDateTv.setText(DateUtils.formatYearMonthDay(new Date(revision.getSize())));
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new MoveCategoryAdapter();
        // Row taps come back to this fragment's onItemClick.
        adapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(adapter);

        // The presenter must exist before loadCategories, which calls it. It is released in
        // onDestroy before super runs.
        presenter = new NotePagePresenter(this);
        loadCategories();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onLeftClick(View v) {
        onBackClick();
    }

    @Override
    protected void onRightClick(View v) {
        showCreateCategoryDialog();
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // The row is read from this.adapter, not the adapter parameter. A null item ends the call
        // without posting an event or finishing.
        Page page = this.adapter.getItem(position);
        if (page == null) {
            return;
        }
        // The event hands the chosen category to its listeners, and finishing the activity then
        // closes this screen.
        PageTextEvent.post(page,"");
        getActivity().finish();
    }

    @Override
    public void onPageLoaded(Page page) {
        // Any loaded page triggers a full reload of the category list rather than a local insert.
        loadCategories();
    }

    void loadCategories() {
        // Requests categories for the current user id with the flag set to false. Either category
        // callback below then replaces the adapter contents.
        presenter.loadCategoriesWithAllFolder(UserSession.getUserIdString(), false);
    }

    void showCreateCategoryDialog() {

        TextInputDialog.create(getActivity())
                .setTitleRes(R.string.note_input_dialog_title_create_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setListener((dialog, confirm, text, colorType) ->
                        createCategory(dialog, confirm, text, colorType))
                .show();
    }

    /**
     * Builds a folder only when the dialog was confirmed with non-empty text. Otherwise it returns
     * without dismissing the dialog itself.
     */
    private void createCategory(DialogInterface dialog, boolean confirm, String text, int colorType) {
        if (!confirm)
            return;
        if (TextUtils.isEmpty(text))
            return;
        long now = System.currentTimeMillis();
        Page folder = Page.newFolder();
        folder.setUserId(UserSession.getUserIdInt());
        folder.setName(text);
        folder.folder().setColorType(colorType);
        // A new folder sorts after the adapter's last entry. If getLastSort returns 4, the folder
        // gets 5.
        folder.setSort(adapter.getLastSort() + 1);
        folder.setCreatedOn(now);
        folder.setUpdatedOn(now);
        // With a null presenter the folder is built but never sent, and the dialog is still
        // dismissed.
        if (presenter != null) {
            presenter.createFolder(folder);
        }
        dialog.dismiss();
    }


    @Override
    public void onPageLoadError(Throwable e) {
        // The failure is only shown as a toast, and the list keeps its current rows.
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }


    @Override
    public void getCategoriesComplete(List<Page> data) {
        // Replaces the whole adapter list, with no merging into the old rows.
        adapter.replaceData(data);
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> data) {
        // Behaves the same as getCategoriesComplete, so whichever callback the presenter uses, the
        // list is refreshed.
        adapter.replaceData(data);
    }


}
