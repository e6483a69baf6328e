/*
 * Shows the note folder tree in a list and lets the user open, add, rename, recolour, move, delete
 * and drag-reorder folders. onViewCreated caches the list and background views, and
 * onActivityCreated must come after it: it binds CateMultiAdapter, wires the click, more-menu and
 * drag callbacks, schedules the first load and registers for EventBus. NotePagePresenter does the
 * data work and answers through the view-interface callbacks, which update the adapter or show
 * toasts. The pendingCategory field links a "move to" menu choice to the later PageTextEvent that
 * completes it. The static Companion finds the shown instance by the tag "cate_multi_fragment" to
 * hide it or switch its loading mode.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;
import app.note.adapter.CateMultiAdapter;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteCateMultiChoiceActivity;
import cn.cynevik.assistant.android.notes.activity.NoteDeleteListActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.mindmap.keyboard.TextInputDialog;
import app.goal.cache.MultiLevelDragCallback;
import app.note.event.NotesRefreshEvent;
import app.note.event.PageEvent;
import app.note.event.PageTextEvent;
import app.note.event.PageUpdateEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.mindmap.style.Revision;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageDeleteView;
import app.notes.mvp.PageListLoadView;
import app.notes.mvp.PageLoadView;
import app.notes.mvp.PagesLoadView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class NoteCateMultiFragment extends BaseFragment implements CategoryView, PageDeleteView, PageLoadView, PagesLoadView, PageListLoadView {

    /**
     * Stateless holder for the tag-based lookups, so outside code can reach the shown instance
     * through a FragmentManager.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Built with this fragment as its view, so its results come back through the CategoryView,
     * PageDeleteView and other interface methods below; released in onDestroyView.
     */
    private final NotePagePresenter presenter = new NotePagePresenter(this);
    /**
     * Assigned in onViewCreated; onActivityCreated and scheduleRefresh read it, and
     * scheduleRefresh throws if it is still unset.
     */
    private RecyclerView recyclerView;
    private View llContentBg;
    private final CateMultiAdapter adapter = new CateMultiAdapter();
    /**
     * Stays null until onActivityCreated creates it, which is why setLoading checks it before use.
     */
    private MultiLevelDragCallback dragHelper;
    /**
     * Folder picked from the "move to" menu entry; onNoteCategoryChoiceEvent matches it against
     * the chosen folder and does nothing while it is null.
     */
    private Page pendingCategory;

    /**
     * The item must be a Page with a non-null id; a null or non-Page item is ignored. The
     * deleted-items folder opens its own activity, while any other folder becomes the adapter's
     * current folder and is broadcast as a PageUpdateEvent. Either way the fragment then hides
     * itself.
     */
    private static final void handleItemClick(NoteCateMultiFragment fragment, BaseQuickAdapter<?, ?> baseAdapter, View safeView, int position) {
        Page page;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Clicks are ignored while the list is loading
        if (fragment.adapter.isMultiMode()) {
            return;
        }
        Object item = baseAdapter.getItem(position);
        if (item instanceof Page) {
            page = (Page) item;
        } else {
            page = null;
        }
        if (page != null) {
            if (page.folder().isDel()) {
                AppUtils.startActivity(fragment.getActivity(), NoteDeleteListActivity.class);
            } else {
                CateMultiAdapter cateAdapter = fragment.adapter;
                Long id = page.getId();
                // Throws if a folder without a local id reaches this point, so rows must come from
                // stored folders.
                Intrinsics.checkNotNull(id);
                cateAdapter.setFolderId(id);
                PageUpdateEvent.post(page);
            }
            fragment.closeSelf();
        }
    }

    /**
     * Loads the full folder list for the signed-in user; the result arrives in
     * getCompleteCategoriesComplete, which replaces the adapter's data.
     */
    private static final void refreshCategories(NoteCateMultiFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.presenter.loadCompleteCategories(UserSession.getCurrentUserId());
    }

    /**
     * Hides the fragment through the Companion rather than removing it, so the view and adapter
     * survive for the next show. Does nothing once the fragment has left its activity.
     */
    private final void closeSelf() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                Companion.removeFragment(supportFragmentManager);
            }
        }
    }

    /**
     * A positive id means the menu was opened on a real folder, so the dialog asks for a
     * sub-folder. An id of 0 or less gets the top-level title. For example, id 5 gives the "add
     * sub-category" title.
     */
    private final void showAddCateDialog(final Page page) {
        int title;
        Long id = page.getId();
        Intrinsics.checkNotNull(id);
        if (id.longValue() > 0) {
            title = R.string.note_input_dialog_title_add_sub_cate;
        } else {
            title = R.string.note_input_dialog_title_add_cate;
        }
        TextInputDialog.create(requireActivity()).setTitleRes(title).setHintRes(R.string.note_input_dialog_input_hint).setListener((dialog, confirm, text, colorType) -> {
            onAddCateConfirm(page, this, dialog, confirm, text, colorType);
        }).show();
    }

    /**
     * Cancel or empty text returns without dismissing the dialog here. Otherwise the new folder
     * gets the current user, the typed name and the chosen colour, and is passed to the presenter
     * before the dialog closes.
     */
    private static final void onAddCateConfirm(Page page, NoteCateMultiFragment fragment, DialogInterface dialog, boolean confirm, String text, int colorType) {
        Intrinsics.checkNotNullParameter(page, "$mNoteCategory");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        if (!confirm) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // One clock reading is used for both timestamps, so a new folder's created and updated
        // times match exactly.
        long now = System.currentTimeMillis();
        Page newCate = Page.newFolder();
        newCate.setUserId(UserSession.getUserIdLong());
        newCate.setName(text);
        newCate.folder().setColorType(colorType);
        newCate.setCreatedOn(now);
        newCate.setUpdatedOn(now);
        Long id = page.getId();
        Intrinsics.checkNotNull(id);
        // Only a positive parent id links the new folder as a child, storing both the local id and
        // the parent's page id. With id 0 the folder is created at top level.
        if (id.longValue() > 0) {
            Long id2 = page.getId();
            Intrinsics.checkNotNull(id2);
            newCate.setLocalParentId(id2);
            newCate.setParentId(page.getPageId());
        }
        fragment.presenter.addPage(newCate);
        dialog.dismiss();
    }

    /**
     * The option id chosen in the bottom sheet goes straight to deleteFolder along with the
     * folder's own user id. The sheet is closed before the call. Cancelling does nothing.
     */
    private final void showDeleteCateDialog(final Page category) {
        new NoteCateDeleteOptDialog().setOptListener(new BaseBottomOptDialog.OptListener() {
            @Override
            public void onOptionSelected(BaseBottomOptDialog dialog, int optId) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.close();
                NotePagePresenter notePagePresenter = NoteCateMultiFragment.this.presenter;
                Page page = category;
                notePagePresenter.deleteFolder(page, page.getUserId(), optId);
            }

            @Override
            public void onCancel() {
            }
        }).showIn(requireActivity().getSupportFragmentManager());
    }

    /**
     * Prefills the dialog with the folder's current name and colour, so an unchanged confirm can
     * be detected in onEditCateConfirm.
     */
    private final void showEditCateDialog(final Page item) {
        TextInputDialog.create(requireActivity()).setTitleRes(R.string.note_input_dialog_title_edit_cate).setHintRes(R.string.note_input_dialog_input_hint).setInitialText(item.getName()).setColorType(item.folder().getColorType()).setListener((dialog, confirm, inputText, colorType) -> {
            onEditCateConfirm(item, this, dialog, confirm, inputText, colorType);
        }).show();
    }

    /**
     * If both the name and the colour are unchanged, the dialog just closes and no presenter call
     * is made. Otherwise the Page is changed in place, which is the same object the adapter row
     * handed to the menu, and is then sent to showPageMoved. Cancel or empty text leaves
     * everything untouched.
     */
    private static final void onEditCateConfirm(Page item, NoteCateMultiFragment fragment, DialogInterface dialog, boolean confirm, String inputText, int colorType) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(inputText, "inputText");
        if (confirm && !TextUtils.isEmpty(inputText)) {
            if (Intrinsics.areEqual(item.getName(), inputText) && item.folder().getColorType() == colorType) {
                dialog.dismiss();
                return;
            }
            item.setName(inputText);
            item.folder().setColorType(colorType);
            item.setUpdatedOn(System.currentTimeMillis());
            fragment.presenter.showPageMoved(item);
            dialog.dismiss();
        }
    }

    /**
     * The menu item ids 0 to 3 must stay in step with the dispatch in onCateMenuSelected. The
     * popup is anchored on the tapped view.
     */
    private final void showCateMenu(final Page category, View safeView) {
        new MenuPopup(getActivity()).addItem(0, "添加子分类", R.drawable.ic_menu_add_onlight).addItem(1, "编辑分类", R.drawable.ic_menu_listedit_onlight).addItem(2, "移动到", R.drawable.ic_menu_move_onlight).addItem(3, "删除", R.drawable.ic_menu_delete_onlight).build().setListener(item -> {
            onCateMenuSelected(this, category, item);
        }).showWithMask(safeView);
    }

    /**
     * 0 adds a sub-folder, 1 edits, 2 moves and 3 deletes; any other id is ignored.
     */
    private static final void onCateMenuSelected(NoteCateMultiFragment fragment, Page category, PopMenuItem item) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(category, "$cate");
        int it = item.getId();
        if (it != 0) {
            if (it != 1) {
                if (it != 2) {
                    if (it == 3) {
                        fragment.showDeleteCateDialog(category);
                    }
                } else {
                    // The folder is stored before the picker opens, and the picker is given the
                    // tag "from_cate_menu". onNoteCategoryChoiceEvent uses the same tag to tell
                    // this flow's result apart from other PageTextEvents.
                    fragment.pendingCategory = category;
                    FragmentActivity activity = fragment.getActivity();
                    Long id = category.getId();
                    Intrinsics.checkNotNull(id);
                    NoteCateMultiChoiceActivity.start(activity, new Revision(id.longValue(), "from_cate_menu"));
                }
            } else {
                fragment.showEditCateDialog(category);
            }
        } else {
            fragment.showAddCateDialog(category);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        this.presenter.release();
    }

    @Override
    public void onPageLoaded(Page category) {
        Intrinsics.checkNotNullParameter(category, "category");
        this.adapter.refreshPage(category);
    }

    @Override
    public void onViewCreated(View safeView, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(safeView, "view");
        super.onViewCreated(safeView, savedInstanceState);
        View findViewByIdNoNull = findViewByIdNoNull(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull, "findViewByIdNoNull(...)");
        this.recyclerView = (RecyclerView) findViewByIdNoNull;
        View findViewByIdNoNull2 = findViewByIdNoNull(R.id.ll_content_bg);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull2, "findViewByIdNoNull(...)");
        this.llContentBg = findViewByIdNoNull2;
    }

    /**
     * One flag drives both modes: true turns on long-press drag and the adapter's multi mode, and
     * while that mode is on handleItemClick ignores taps. If this is called before
     * onActivityCreated, only the adapter mode changes.
     */
    public final void setLoading(boolean isHalfLoading) {
        MultiLevelDragCallback multiLevelDragCallback = this.dragHelper;
        if (multiLevelDragCallback != null) {
            multiLevelDragCallback.setLongPressDragEnabled(isHalfLoading);
        }
        this.adapter.setMultiMode(isHalfLoading);
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.adapter.setPages(list);
    }

    /**
     * Runs on the main thread because it changes adapter data. Events without a page are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryAddEvent(PageEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Page page = event.getPage();
        if (page != null) {
            this.adapter.addPage(page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryChoiceEvent(PageTextEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (Intrinsics.areEqual("from_cate_menu", event.getText()) && this.pendingCategory != null && event.getPage() != null) {
            List<Page> categories = this.adapter.getData();
            Intrinsics.checkNotNullExpressionValue(categories, "getData(...)");
            int toIndex = -1;
            int fromIndex = -1;
            int index = 0;
            for (Object item : categories) {
                int nextIndex = index + 1;
                // The index goes negative only after int overflow, and then the Kotlin helper
                // throws ArithmeticException instead of returning a wrong position.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Page category = (Page) item;
                // areEqual treats two null ids as equal and does not throw on null.
                if (Intrinsics.areEqual(category.getId(), event.getPage().getId())) {
                    fromIndex = index;
                }
                Long id = category.getId();
                Page page = this.pendingCategory;
                Intrinsics.checkNotNull(page);
                if (Intrinsics.areEqual(id, page.getId())) {
                    toIndex = index;
                }
                index = nextIndex;
            }
            if (toIndex != fromIndex && toIndex >= 0 && fromIndex >= 0) {
                List<Page> list = this.adapter.moveItem(toIndex, fromIndex, true);
                // An empty result means the adapter changed nothing, so there is nothing to save.
                if (!list.isEmpty()) {
                    this.presenter.showPageList(list);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.adapter.bindToRecyclerView(this.recyclerView);
        this.adapter.setOnItemClickListener((baseAdapter, v, i) -> {
            handleItemClick(this, baseAdapter, v, i);
        });
        // The Kotlin adapter reports taps on a row's more button with the page, its position and
        // the view. The position is not used and the menu is anchored on the view.
        this.adapter.setOnMoreClickListener(new Function3<Page, Integer, View, Unit>() {
            @Override
            public Unit invoke(Page item, Integer position, View v) {
                showMenu(item, position.intValue(), v);
                return Unit.INSTANCE;
            }

            public final void showMenu(Page item, int position, View safeView) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(safeView, "v");
                NoteCateMultiFragment.this.showCateMenu(item, safeView);
            }
        });
        View view = this.llContentBg;
        if (view == null) {
            // Throws the Kotlin uninitialised-property error if onViewCreated has not assigned the
            // background view.
            Intrinsics.throwUninitializedPropertyAccessException("ll_content_bg");
            view = null;
        }
        // Setting any click listener makes the background clickable, so taps on it are consumed
        // and do not reach the views beneath.
        view.setOnClickListener(v -> {
            onBackgroundClick(v);
        });
        // The drag callback reports the source and target rows and whether they share a level. The
        // adapter reorders its data and returns the pages it changed, and a non-empty list goes to
        // the presenter, the same path the picker result takes.
        this.dragHelper = new MultiLevelDragCallback(new Function3<Integer, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(Integer fromIndex, Integer toIndex, Boolean isSameLevel) {
                moveItems(fromIndex.intValue(), toIndex.intValue(), isSameLevel.booleanValue());
                return Unit.INSTANCE;
            }

            public final void moveItems(int fromIndex, int toIndex, boolean isSameLevel) {
                List<Page> items = NoteCateMultiFragment.this.adapter.moveItem(fromIndex, toIndex, isSameLevel);
                if (!items.isEmpty()) {
                    NoteCateMultiFragment.this.presenter.showPageList(items);
                }
            }
        });
        MultiLevelDragCallback multiLevelDragCallback = this.dragHelper;
        Intrinsics.checkNotNull(multiLevelDragCallback);
        // The callback is also kept in dragHelper so setLoading can switch long-press dragging
        // later.
        new ItemTouchHelper(multiLevelDragCallback).attachToRecyclerView(this.recyclerView);
        scheduleRefresh();
        EventBusHelper.register(this);
    }

    @Override
    public void onPageLoaded(Page category, int type) {
        Intrinsics.checkNotNullParameter(category, "category");
        ToastUtils.showSuccess(getActivity(), "分类已删除");
        this.presenter.loadCompleteCategories(UserSession.getCurrentUserId());
        NotesRefreshEvent.post();
    }

    @Override
    public void onPageDeleted(Page category) {
        // Shows a "category created" toast and appends the given folder to the adapter.
        Intrinsics.checkNotNullParameter(category, "category");
        ToastUtils.showSuccess(getActivity(), "分类已创建");
        this.adapter.addPage(category);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Acts only when the tag resolves to an instance of this class, so another fragment under
         * the same tag is left alone.
         */
        public final void setFragmentLoading(FragmentManager fragmentManager, boolean isHalfLoading) {
            NoteCateMultiFragment current;
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Fragment fragment = fragmentManager.findFragmentByTag("cate_multi_fragment");
            if (fragment != null && (fragment instanceof NoteCateMultiFragment) && (current = (NoteCateMultiFragment) fragment) != null) {
                current.setLoading(isHalfLoading);
            }
        }

        /**
         * Hides the fragment instead of removing it, with no enter animation and a slide-out on
         * exit. Does nothing if no fragment has the tag.
         */
        public final void removeFragment(FragmentManager fragmentManager) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Fragment fragment = fragmentManager.findFragmentByTag("cate_multi_fragment");
            if (fragment != null) {
                fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.anim_note_cate_left_out).hide(fragment).commit();
            }
        }
    }

    private static final void onBackgroundClick(View safeView) {
    }

    @Override
    public void onPageLoadError(Throwable e) {
        // A null throwable passes a null message to the toast helper.
        ToastUtils.showError(getActivity(), e != null ? e.getMessage() : null);
    }

    @Override
    public void onPageListLoaded(List<Page> categoryList, int size) {
        Intrinsics.checkNotNullParameter(categoryList, "categoryList");
    }

    @Override
    public void onPagesLoaded(Iterable<? extends Page> iterable) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_cate_multi_list;
    }

    @Override
    public void onDeleteError(Throwable error) {
        ToastUtils.showError(getActivity(), error != null ? error.getMessage() : null);
    }

    @Override
    public void onPagesLoadError(Throwable e) {
        ToastUtils.showError(getActivity(), e != null ? e.getMessage() : null);
    }

    public final void scheduleRefresh() {
        // Posts the load to the list view's queue with a 150 ms delay instead of loading right
        // away. Throws if the list view was never assigned.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
            recyclerView = null;
        }
        recyclerView.postDelayed(() -> {
            refreshCategories(this);
        }, 150);
    }

    @Override
    public void getCategoriesComplete(List<Page> list) {
        Intrinsics.checkNotNullParameter(list, "list");
    }

    @Override
    public void onListError(Throwable error) {
        ToastUtils.showError(getActivity(), error != null ? error.getMessage() : null);
    }
}
