/*
 * Category management screen. It lists categories and supports creating, renaming and deleting
 * folders through a presenter, with drag handling whose callback passes a list of pages to
 * presenter.showPageList. Changes the presenter reports back reload the list and set
 * pendingRefresh, and onPause turns that flag into one round of refresh events. Deleting goes
 * through a bottom option dialog that stores the page in selectedPage. A MindMapFormatException
 * from list loading starts a lock check with code 6, and a successful check sends deleteFolder for
 * selectedPage with 3. presenter is created in onActivityCreated and released in onDestroyView.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.note.event.NotesRefreshEvent;
import app.note.event.PageComparator;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageLoadView;
import app.notes.mvp.PageDeleteView;
import app.notes.mvp.PageListLoadView;
import app.notes.mvp.PageListView;
import app.notes.mvp.PagesLoadView;
import app.notes.mvp.PageLockPresenter;
import app.notes.mvp.PageLockPresenterImpl;
import app.notes.mvp.PasswordCheckView;

import app.mindmap.keyboard.TextInputDialog;

import app.mindmap.style.MindMapFormatException;

import app.goal.cache.CategoryDragCallback;

import app.note.adapter.CategorySwipeDeleteAdapter;

import app.notes.ui.NoteBaseFragment;

import app.util.EventBusHelper;
import app.util.ToastUtils;

import app.base.util.UserSession;

import java.util.List;

import kotlin.Unit;

/**
 * @description 笔记分类列表
 */

public class NoteCategoryListFragment extends NoteBaseFragment implements CategoryView,
        CategorySwipeDeleteAdapter.PageActionListener, PagesLoadView, PageDeleteView, PageLoadView,
        PageListLoadView, PasswordCheckView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Receives the category rows. Its getThirdLastSort value decides where new folders sort, and
     * its edit, delete and long-press callbacks lead back into this fragment.
     */
    CategorySwipeDeleteAdapter adapter;
    PageListView presenter;
    /**
     * Used only from onListError, to run checkPageLock with code 6 when a MindMapFormatException
     * arrives.
     */
    PageLockPresenter errorHandler;
    /**
     * Set when the delete menu opens and read again in onPasswordChecked for the follow-up call.
     */
    private Page selectedPage;
    /**
     * Set by onPageDeleted and both onPageLoaded overloads after a change. onPause posts the
     * refresh events once and clears it, so several edits give one refresh.
     */
    boolean pendingRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.note_frag_category_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleTextRes(R.string.note_category_manage);

        setTitleRightTextRes(R.string.note_category_add);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new CategorySwipeDeleteAdapter();
        adapter.setActionListener(this);
        mRecyclerView.setAdapter(adapter);
        // The drag callback hands its list to moveItems. The cast treats every item in that list
        // as a Page.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new CategoryDragCallback(items ->
                moveItems((List<Page>) items)));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // A long press on a row starts a drag through the touch helper attached just above.
        adapter.setLongClickListener(holder -> startDrag(itemTouchHelper, holder));

        // errorHandler is created before the first load is requested, because onListError calls it
        // without a null check.
        errorHandler = new PageLockPresenterImpl(this);

        presenter = new NotePagePresenter(this);
        reloadCategories();
    }

    @Override
    public void onDestroyView() {
        // The null check skips release when onActivityCreated never created a presenter.
        if (presenter != null)
            presenter.release();
        super.onDestroyView();
    }

    @Override
    protected void onRightClick(View v) {
        showCreateCategoryDialog();
    }

    @Override
    public void onPause() {
        // Events are posted here, not at each change. Leaving the screen with no changes posts
        // nothing.
        super.onPause();
        if (pendingRefresh) {
            pendingRefresh = false;
            EventBusHelper.postEvent(new PageComparator());
            NotesRefreshEvent.post();
        }
    }

    @Override
    public void onPageDelete(Page item) {
        showDeleteCategoryDialog(item);
    }

    @Override
    public void onPagesLoaded(Iterable<? extends Page> historyItemList) {
        //no-op
    }

    @Override
    public void onPageEdit(Page item) {
        // The dialog starts with the current name and color, so renameCategory can tell whether
        // the user changed anything.
        TextInputDialog.create(getActivity())
                .setTitleRes(R.string.note_input_dialog_title_edit_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setInitialText(item.getName())
                .setColorType(item.folder().getColorType())
                .setListener((dialog, confirm, text, colorType) ->
                        renameCategory(item, dialog, confirm, text, colorType))
                .show();
    }

    @Override
    public void onPageLoaded(Page page) {
        reloadCategories();
        pendingRefresh = true;
    }

    @Override
    public void onPageDeleted(Page page) {
        reloadCategories();
        pendingRefresh = true;
    }

    @Override
    public void onDeleteError(Throwable e) {
        // A failed delete still reloads the list, but unlike onPageDeleted it does not set
        // pendingRefresh.
        reloadCategories();
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }

    @Override
    public void onPageLoaded(Page page, int payload) {
        reloadCategories();
        pendingRefresh = true;
    }

    @Override
    public void onPagesLoadError(Throwable e) {
        // Only shows the error; the list and pendingRefresh are left as they are.
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }

    @Override
    public void onPageClick(Page page) {
        //no-op
    }

    @Override
    public void onPageListLoaded(List<Page> historyItemList, int unSolved) {
        //no-op
    }

    @Override
    public void onPasswordChecked(boolean addAlarm, boolean success, int code, Page page, String message) {
        // Only a successful code 6 acts, by repeating deleteFolder for selectedPage with 3. Other
        // successes do nothing, and failures show message.
        if (success) {
            if (code == 6) {
                if (presenter != null && selectedPage != null) {
                    presenter.deleteFolder(selectedPage, selectedPage.getUserId(), 3);
                }
            }
        } else {
            ToastUtils.showFailureToast(getActivity(), message);
        }
    }

    void showDeleteCategoryDialog(Page item) {
        // selectedPage must be set before the dialog shows, because both the option listener and a
        // later onPasswordChecked read it.
        selectedPage = item;
        new NoteCateDeleteOptDialog()
                .setOptListener(new BaseBottomOptDialog.OptListener() {
                    @Override
                    public void onOptionSelected(BaseBottomOptDialog dialog, int position) {
                        if (presenter != null) {
                            // The chosen position is not used. Every option sends deleteFolder
                            // with 1 for the stored page.
                            presenter.deleteFolder(selectedPage, selectedPage.getUserId(), 1);
                        }
                        // The dialog closes whether or not a presenter was available to send the
                        // delete.
                        dialog.close();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .showIn(getActivity().getSupportFragmentManager());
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
     * Cancel or empty text returns without dismissing the dialog. A null presenter skips the
     * create call but still dismisses.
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
        // The sort value comes from getThirdLastSort. If it returns 7, the new folder gets 8.
        folder.setSort(adapter.getThirdLastSort() + 1);
        folder.setCreatedOn(now);
        folder.setUpdatedOn(now);
        if (presenter != null) {
            presenter.createFolder(folder);
        }
        dialog.dismiss();
    }

    /**
     * Changes the passed item in place, then sends it through showPageMoved. A null presenter
     * leaves the item untouched.
     */
    private void renameCategory(Page item, DialogInterface dialog, boolean confirm, String text, int colorType) {
        if (!confirm) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // An unchanged name and color close the dialog without a presenter call, for example
        // renaming Work to Work in the same color.
        if (item.getName().equals(text) && item.folder().getColorType() == colorType) {
            dialog.dismiss();
            return;
        }
        if (presenter != null) {
            item.setName(text);
            item.folder().setColorType(colorType);
            item.setUpdatedOn(System.currentTimeMillis());
            presenter.showPageMoved(item);
        }
        dialog.dismiss();
    }

    void reloadCategories() {
        // This screen loads through loadCompleteCategories with the app token. The choice list uses
        // loadCategoriesWithAllFolder with the user id.
        presenter.loadCompleteCategories(UserSession.getAppToken());
    }


    @Override
    public void onPageLoadError(Throwable e) {
        // Load errors only show a toast, and the list keeps its previous rows.
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }


    @Override
    public void getCategoriesComplete(List<Page> data) {
        // Both category callbacks replace the whole adapter list, so either loading path redraws
        // it.
        adapter.replaceData(data);
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> data) {
        adapter.replaceData(data);
    }

    /**
     * Forwards the list from the drag callback to showPageList. With no presenter, the drag result
     * is dropped.
     */
    private Unit moveItems(List<Page> items) {
        if (presenter != null)
            presenter.showPageList(items);
        // null only satisfies the Unit return type of the drag callback.
        return null;
    }

    /**
     * Static helper whose Unit return lets the long-click lambda use it; it only starts a drag for
     * the given holder.
     */
    private static Unit startDrag(ItemTouchHelper itemTouchHelper, RecyclerView.ViewHolder h) {

        itemTouchHelper.startDrag(h);
        return null;
    }

    @Override
    public void onListError(Throwable e) {
        // Code 6 here matches the code onPasswordChecked acts on.
        if (e instanceof MindMapFormatException) {
            errorHandler.checkPageLock(getActivity(), 6, null);
        } else {
            // Any other list error is shown as a toast, with no lock check.
            ToastUtils.showFailureToast(getActivity(), e.getMessage());
        }
    }

}
