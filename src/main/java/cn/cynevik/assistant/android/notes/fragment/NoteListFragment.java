/*
 * Lists notes either from one category, identified by cateId, or from one tag, selected by
 * listMode. It lets the user open, batch-delete, batch-move and edit them from a popup menu.
 * onActivityCreated builds the adapter, a NotePagePresenter for loading and changes, and a
 * PageLockPresenterImpl for password checks. It loads the first list and then registers with
 * EventBus; onDestroyView unregisters and releases both presenters. Presenter results come back
 * through the implemented view callbacks, which mostly reload the list for the current mode. Moves
 * go through NoteCateMultiChoiceActivity, and the chosen category returns as a PageTextEvent
 * marked "from_notes".
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.note.adapter.NotePageAdapter;
import app.dialog3.CustomAlertDialog;
import app.note.event.NotesRefreshEvent;
import app.note.event.PageTextEvent;
import app.note.event.TagEvent;
import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.mindmap.style.Revision;
import app.notes.mvp.LockStateView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageChildrenView;
import app.notes.mvp.PageErrorHandler;
import app.notes.mvp.PageFlagView;
import app.notes.mvp.PageListView;
import app.notes.mvp.PageLockPresenter;
import app.notes.mvp.PageLockPresenterImpl;
import app.notes.mvp.PageOperationView;
import app.notes.mvp.PageStatusView;
import app.notes.mvp.PageUpdateView;
import app.notes.mvp.PagesAddView;
import app.notes.mvp.PasswordCheckView;
import app.notes.mvp.TagPagesView;
import app.goal.cache.PageUtils;
import app.events2.ValueEvent;
import app.base.util.UserSession;
import app.activity.BooleanEvent;
import app.notes.ui.NoteBaseFragment;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteCateMultiChoiceActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceDetailActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceShortDetailActivity;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NoteListFragment extends NoteBaseFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener,
        com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener, NotePageAdapter.ItemListener, TagPagesView, PageStatusView,
        PageFlagView, PageUpdateView, PageChildrenView, PagesAddView, PageOperationView,
        LockStateView, PasswordCheckView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.batch_layout)
    View mBatchLayout;
    @BindView(R.id.tab_bar_line1)
    View tabBarLine1;
    @BindView(R.id.empty_view)
    View emptyView;
    NotePageAdapter adapter;
    PageListView noteManager;
    PageLockPresenter lockHelper;
    /**
     * Stays null without arguments. With arguments but no "cate_id" key, Bundle.getLong yields 0,
     * so cateId becomes 0L.
     */
    Long cateId;
    /**
     * Holds the pages waiting for a target category between startCategoryChoice and
     * onNoteCategoryChoiceEvent; it is null when no move is pending.
     */
    private List<Page> pendingPages;
    /**
     * Decides whether each refresh reloads the category (cateId) or the tag (tag).
     */
    private ListMode listMode = ListMode.NOTE_CATEGORY;

    public ListMode getListMode() {
        return listMode;
    }

    public enum ListMode {
        NOTE_CATEGORY,
        NOTE_TAG,
    }

    /**
     * Set only through setTagFilter and read only in NOTE_TAG mode.
     */
    private NoteTag tag;

    /**
     * Subclasses return false to skip the automatic load in onActivityCreated.
     */
    protected boolean shouldLoadOnStart() {
        return true;
    }

    /**
     * This text is sent with TagEvent after a move.
     */
    protected String getLogTag() {
        return "NoteListFragment";
    }

    /**
     * Name of the list the user is in (the title bar text), handed to the note screens opened
     * from it.
     */
    protected String getPageName() {
        return getTitleText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_frag_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reading from the arguments lets a recreated fragment get back the id stored by
            // setCategoryId.
            cateId = getArguments().getLong("cate_id");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and both presenters must exist before the first refresh, because refreshList
        // and refreshTag call noteManager. A tag filter set before this point makes the first load
        // a tag load.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
        noteManager = new NotePagePresenter(this);
        lockHelper = new PageLockPresenterImpl(this);
        if (shouldLoadOnStart()) {
            switch (listMode) {
                case NOTE_CATEGORY:
                    refreshList();
                    break;
                case NOTE_TAG:
                    refreshTag(tag);
                    break;
            }
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // The presenters are released here along with the EventBus registration, because they were
        // created together with the view in onActivityCreated.
        EventBusHelper.unregister(this);
        if (noteManager != null) {
            noteManager.release();
        }
        if (lockHelper != null) {
            lockHelper.release();
        }
        super.onDestroyView();
    }

    @OnClick
    void onBatchDelete() {
        // When nothing is checked, the tap does nothing and no dialog is shown.
        boolean hasRemovePageChecked = adapter.hasCheckedPages();
        if (hasRemovePageChecked) {
            CustomAlertDialog.newBuilder(getActivity())
                    .setMessageRes(R.string.note_operation_batch_delete_tip)
                    .setPositiveButtonRes(R.string.ok, this::onBatchDeleteConfirmed)
                    .show();
        }
    }

    @Override
    public void onLockStateChanged(boolean locked) {
        // On success the current list is reloaded and the success text is shown; on failure only
        // the error text is shown.
        if (locked) {
            ToastUtils.showSuccessText(getContext(), "创建副本成功");
            switch (listMode) {
                case NOTE_CATEGORY:
                    refreshList();
                    break;
                case NOTE_TAG:
                    refreshTag(tag);
                    break;
            }
        } else {
            ToastUtils.showError(getContext(), "创建副本失败");
        }
    }

    private void onBatchDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Goes through removeNotes with normal set to true, so any locked page in the selection
        // can block the whole batch.
        deleteNotes(adapter.getCheckedPages());
    }

    @OnClick
    void onBatchMove() {
        // The checked pages become pendingPages, and the category picker opens only if at least
        // one page is checked.
        List<Page> pages = adapter.getCheckedPages();
        startCategoryChoice(pages);
    }

    @Override
    public void onFolderPagesLoaded(Long folderId, List<Page> pages) {
        // The category is shown only when folderId is null or is the all, flash or favourite
        // folder. A regular folder id hides it.
        adapter.setShowCategory(folderId == null || Page.Folder.isAllCategory(folderId)
                || Page.Folder.isFlashCategory(folderId) || Page.Folder.isFavCategory(folderId));
        adapter.replaceData(pages);
        if (emptyView != null) {
            // emptyView is bound optionally and may be null, hence the check.
            emptyView.setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageAndChildrenLoaded(Page parent, Iterable<Page> pages) {
        // Shows the move success message, leaves batch mode, and reloads the category list
        // regardless of listMode.
        ToastUtils.showSuccess(getActivity(), R.string.note_operation_move_success);
        setBatchMode(null, false);
        refreshList();
        TagEvent.post(getLogTag());
    }

    /**
     * Subclasses override this to supply another NotePageAdapter; it is called once per
     * onActivityCreated.
     */
    protected NotePageAdapter createAdapter() {
        return new NotePageAdapter();
    }

    @Override
    public void onPageUpdated(boolean done, Page page) {
        // The done flag is not read; every update reloads the list for the current mode.
        switch (getListMode()) {
            case NOTE_CATEGORY:
                refreshList();
                break;
            case NOTE_TAG:
                refreshTag(tag);
                break;
        }
    }

    @Override
    public void onPageFetched(Page page) {
        // Posts a ValueEvent carrying the page id and the current time.
        ValueEvent.post(6, 2, page.getId(), System.currentTimeMillis());
    }

    @Override
    public void onTagPagesLoaded(NoteTag tag, List<Page> pages) {
        // Tag results always show the category, unlike folder lists, which show it only for
        // certain folder ids.
        adapter.setShowCategory(true);
        adapter.replaceData(pages);
        if (emptyView != null) {
            emptyView.setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    protected void refreshList() {
        // cateId may be null here; it is passed through to the presenter together with the
        // session's app token.
        noteManager.loadFolderPages(cateId, UserSession.getAppToken(), false);
    }

    protected void refreshTag(NoteTag tag) {
        noteManager.loadTagPages(tag);
    }

    protected void deleteNote(Page page) {
        removeNote(page, true);
    }

    // Locked pages must pass the password check first (code 3 or 5).
    protected final void removeNote(Page page, boolean normal) {
        // A page with a null id is ignored. An unlocked page is deleted at once, through
        // deletePage when normal is true and through deletePageDirect when it is false.
        if (page.getId() != null) {
            if (page.getLocked()) {
                lockHelper.checkPageLock(getActivity(), normal ? 3 : 5, page);
            } else if (normal) {
                noteManager.deletePage(page);
            } else {
                noteManager.deletePageDirect(page);
            }
        }
    }

    protected void deleteNotes(List<Page> pageList) {
        removeNotes(pageList, true);
    }

    /**
     * Checks no password per page. If any page is locked and PageUtils.isWithinCooldown() is
     * false, the whole batch is refused. For example, three pages with one locked outside the
     * cooldown means none are deleted. Within the cooldown, locked pages are deleted together with
     * the rest.
     */
    protected final void removeNotes(List<Page> pageList, boolean normal) {
        if (pageList == null || pageList.isEmpty()) {
            return;
        }
        boolean hasLocked = false;
        for (Page page : pageList) {
            if (page.getLocked()) {
                hasLocked = true;
                break;
            }
        }
        if (hasLocked && !PageUtils.isWithinCooldown()) {
            ToastUtils.showWarning(getActivity(), "请先解锁再删除");
            return;
        }
        if (normal) {
            noteManager.deletePages(pageList);
            return;
        }
        noteManager.deletePagesDirect(pageList);
    }

    protected void setStarred(boolean starred, Page page) {
        // The result arrives in onPageFlagChanged, which refreshes the single row.
        noteManager.setStarred(starred, page);
    }

    protected void setTagFilter(NoteTag tag) {
        // Only switches the mode and stores the tag; it loads nothing. Called before
        // onActivityCreated, it makes the first load a tag load; called later, the caller must
        // refresh. A null tag throws, so NOTE_TAG is never paired with a null tag set here.
        Objects.requireNonNull(tag);
        listMode = ListMode.NOTE_TAG;
        this.tag = tag;
    }

    protected void setCategoryId(Long cateId) {
        // The id is written back into the arguments so that onCreate restores it after recreation.
        // putLong unboxes the value, so cateId must be non-null when arguments exist. refreshList
        // runs immediately, so noteManager must already exist, and listMode is left unchanged.
        this.cateId = cateId;
        if (getArguments() != null) {
            getArguments().putLong("cate_id", this.cateId);
        }
        refreshList();
    }

    protected void resetListMode() {
        // The stored tag is kept and nothing is reloaded.
        listMode = ListMode.NOTE_CATEGORY;
    }

    protected void setBatchMode(Page defaultItem, boolean value) {
        // Entering batch mode shows the batch bar, switches the adapter to checking rows, and
        // posts BooleanEvent false; leaving batch mode reverses all three.
        mBatchLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        adapter.setSelectMode(value);
        BooleanEvent.post(!value);
    }

    @Override
    public void onPageSaved(Page page) {
        // Success and failure reporting for saves and deletes is handled entirely by
        // PageErrorHandler.
        PageErrorHandler.reportSuccess(this, page);
    }

    @Override
    public void onPageSaveError(Page page, Throwable throwable) {
        PageErrorHandler.reportFailure(this, page, throwable);
    }

    @Override
    public void onPageDeleteError(Page page, Throwable throwable) {
        PageErrorHandler.reportError(this, page, throwable);
    }

    @Override
    public void onPageStatusChanged(boolean star, Page page) {
        // The star flag picks the lock or unlock message. After the row refresh,
        // notifyDataSetChanged redraws every row.
        adapter.refreshItem(page);
        ToastUtils.showResult(getActivity(), star ? R.string.note_operation_lock : R.string.note_operation_unlock, star);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageFlagChanged(boolean fav, Page page) {
        adapter.refreshItem(page);
        ToastUtils.showSuccess(getActivity(),
                fav ? R.string.note_operation_fav_success : R.string.note_operation_unfav_success);
    }

    @Override
    public void onPageAdded(Page page) {
        // The new page is appended at once and a ValueEvent with its id is posted. refreshList
        // then reloads the category list, even in tag mode.
        adapter.addData(page);
        ValueEvent.post(6, 2, page.getId(), System.currentTimeMillis());
        refreshList();
    }

    @Override
    public void onPagesAdded(List<Page> pages) {
        // pages must be non-empty, because the first page's id is posted.
        ToastUtils.showSuccess(getActivity(), R.string.note_operation_delete_success);
        ValueEvent.post(6, 2, pages.get(0).getId(), System.currentTimeMillis());
        setBatchMode(null, false);
        refreshList();
    }

    @Override
    public boolean onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Returns false, because long presses are handled by the ItemListener overload further
        // down.
        return false;
    }

    @Override
    public void onItemClick(Page item, int position) {
        if (item == null) {
            return;
        }

        // In select mode a tap only toggles the row's check. Otherwise the page opens by type:
        // voice first, then short voice, and any other page in the markdown screen.
        if (this.adapter.isSelectMode()) {
            this.adapter.toggleItemChecked(position);
        } else {
            if (item.note().isVoice()) {
                NoteVoiceDetailActivity.startVoiceDetail(getActivity(), item.getId(), getPageName());
            } else if (item.note().isVoiceShort()) {
                NoteVoiceShortDetailActivity.startShortDetail(getActivity(), item.getId(), getPageName());
            } else {
                NoteMarkdownPageActivity.openNoteForPage(requireContext(), item, getPageName());
            }
        }
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onItemLongClick(Page page, int position, View view) {
        // Returning true consumes the long press after the menu is shown.
        showItemMenu(page, position, view);
        return true;
    }

    // code: 1 lock, 2 unlock, 3 delete, 5 delete directly
    @Override
    public void onPasswordChecked(boolean checkResult, boolean ok, int code, Page page, String errorMsg) {
        // Codes other than the four listed are ignored. A failed check shows errorMsg and does not
        // change the page.
        if (ok) {
            switch (code) {
                case 1:
                    noteManager.setLocked(true, page);
                    break;
                case 2:
                    noteManager.setLocked(false, page);
                    break;
                case 3:
                    noteManager.deletePage(page);
                    break;
                case 5:
                    noteManager.deletePageDirect(page);
                    break;
            }
        } else {
            ToastUtils.showError(getActivity(), errorMsg);
        }
    }

    protected void showItemMenu(Page page, int position, View anchor) {
        // Labels and icons reflect the page's topped, locked and starred state when the menu is
        // built. The item ids 0 to 5 must match the cases in onMenuItemClick.
        MenuPopup popupMenu = new MenuPopup(getActivity())
                .addItem(0, (page.getTopped()) ? "取消置顶" : "置顶", R.drawable.ic_menu_stick_onlight)
                .addItem(1, (page.getLocked()) ? "移除笔记锁" : "添加笔记锁", page.getLocked() ? R.drawable.ic_menu_noteunlock_onlight
                        : R.drawable.ic_menu_notelock_onlight)
                .addItem(2, "创建副本", R.drawable.icon_note_copy)
                .addItem(3, "移动到", R.drawable.ic_menu_move_onlight)
                .addItem(4, (page.getStarred()) ? "取消收藏" : "收藏", R.drawable.ic_menu_like_onlight)
                .addItem(5, "删除", R.drawable.ic_menu_delete_onlight)
                .build();

        popupMenu.setOnItemClickListener(item -> onMenuItemClick(page, position, item))
                .showWithMaskDimmed(anchor, true);
    }

    private void onMenuItemClick(Page page, int position, PopMenuItem item) {
        switch (item.getId()) {
            case 0: {
                toggleTop(page, position);
                break;
            }
            case 1: {
                toggleLock(page, position);
                break;
            }
            case 2: {
                copyNote(page, position);
                break;
            }
            case 3: {
                onMoveRequested(page, position);
                break;
            }
            case 4: {
                toggleStar(page, position);
                break;
            }
            case 5: {
                onShareDeleteRequested(page, position);
                break;
            }
        }
    }

    public void toggleTop(Page page, int position) {
        // Pages with a null id are skipped.
        if (page.getId() != null) {
            noteManager.setTopped(!page.getTopped(), page);
        }
    }

    public void toggleLock(Page page, int position) {
        // Shared pages cannot be locked or unlocked here; only a warning is shown.
        if (page.getShared()) {
            ToastUtils.showWarning(getActivity(), "共享笔记不能锁定");
            return;
        }
        boolean next = !page.getLocked();
        applyLock(next, page);
    }

    private void applyLock(boolean newValue, Page page) {
        // Within the cooldown the lock changes with no password. Otherwise the password check runs
        // with code 1 or 2 and finishes in onPasswordChecked.
        if (PageUtils.isWithinCooldown()) {
            noteManager.setLocked(newValue, page);
        } else {
            lockHelper.checkPageLock(getActivity(), newValue ? 1 : 2, page);
        }
    }

    public void copyNote(Page page, int position) {
        // The outcome is reported through onLockStateChanged.
        noteManager.copyPage(page);
    }

    public void toggleStar(Page page, int position) {
        setStarred(!page.getStarred(), page);
    }

    public void onMoveRequested(Page page, int position) {
        // Sends the single page through the same picker flow as a batch move.
        chooseCategoryForPages(page);
    }

    public void onShareDeleteRequested(Page page, int position) {
        // A shared page needs confirmation, and the message depends on whether the owner id equals
        // the user id. A page that is not shared is deleted without a dialog.
        if (page.getShared()) {
            int msgResId = page.getOwnerId() == page.getUserId() ?
                    R.string.note_share_delete_dialog_owner_message :
                    R.string.note_share_delete_dialog_member_message;
            CustomAlertDialog.newBuilder(getActivity())
                    .setDialogTitleRes(R.string.note_share_delete_dialog_title)
                    .setMessageRes(msgResId)
                    .setPositiveButtonRes(R.string.ok, (dialog, which) -> onShareDeleteConfirmed(page, dialog, which))
                    .show();
        } else {
            deleteNote(page);
        }
    }

    private void onShareDeleteConfirmed(Page page, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Same path as deleteNote, so a locked page still goes through the password check.
        removeNote(page, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCategoryChoiceEvent(PageTextEvent event) {
        // Only events marked "from_notes" belong to this fragment, matching the Revision passed
        // when the picker was opened.
        if ("from_notes".equals(event.getText())) {
            if (pendingPages == null) {
                return;
            }
            Page category = event.getPage();
            if (category == null) {
                return;
            }
            noteManager.movePages(category, this.pendingPages);
            // Clearing pendingPages after the move means a repeated event cannot move the same
            // pages again.
            pendingPages = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteListUpdateEvent(NotesRefreshEvent event) {
        // Any NotesRefreshEvent reloads the current list and then posts a ValueEvent with id 0L
        // and the current time.
        switch (listMode) {
            case NOTE_CATEGORY:
                refreshList();
                break;
            case NOTE_TAG:
                refreshTag(tag);
                break;
        }
        ValueEvent.post(6, 2, 0L, System.currentTimeMillis());
    }

    private void startCategoryChoice(List<Page> pages) {
        // An empty or null list clears any pending move and does not open the picker.
        if (pages == null || pages.isEmpty()) {
            this.pendingPages = null;
        } else {
            this.pendingPages = pages;
            NoteCateMultiChoiceActivity.start(getActivity(), new Revision(-1L, "from_notes"));
        }
    }

    /**
     * Wraps one page from the popup menu into a one-element list for startCategoryChoice.
     */
    private void chooseCategoryForPages(Page... pages) {
        if (pages == null || pages.length == 0) {
            this.pendingPages = null;
            return;
        }
        startCategoryChoice(Arrays.asList(pages));
    }
}
