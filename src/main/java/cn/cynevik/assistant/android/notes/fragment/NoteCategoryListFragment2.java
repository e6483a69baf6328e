/*
 * Shows the user's note categories as a tree in a RecyclerView and lets the user open, add,
 * rename, move and delete them. onViewCreated finds the views, then onActivityCreated wires click,
 * menu and drag handlers, loads the categories and registers for event-bus events; onDestroy
 * unregisters and releases the presenter. The full list arrives in getCompleteCategoriesComplete,
 * which reapplies expansion state kept in a static id set shared by every instance of the
 * fragment. Changes are sent to NotePagePresenter, and the results come back through the view
 * callbacks and through PageEvent, PageTextEvent and NotesRefreshEvent.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.mindmap.style.Revision;
import app.goal.cache.MultiLevelDragCallback;
import app.mindmap.keyboard.TextInputDialog;
import app.menu.MenuPopup;
import app.note.adapter.CateMultiAdapter;
import app.note.event.NotesRefreshEvent;
import app.note.event.PageEvent;
import app.note.event.PageTextEvent;
import app.note.event.PageUpdateEvent;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageDeleteView;
import app.notes.mvp.PageListLoadView;
import app.notes.mvp.PageLoadView;
import app.notes.mvp.PagesLoadView;
import app.notes.ui.VoiceShortFragment;
import app.base.util.UserSession;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteCateMultiChoiceActivity;
import cn.cynevik.assistant.android.notes.activity.NoteDeleteListActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceAddActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements five presenter view interfaces, so one NotePagePresenter built with this fragment can
 * report category, load, list and delete results to it.
 */
public final class NoteCategoryListFragment2
        extends BaseFragment
        implements CategoryView, PageDeleteView, PageLoadView, PagesLoadView, PageListLoadView {

    /**
     * The single holder instance through which the fragment reads and rewrites the static
     * expandedIds set.
     */
    public static final ExpandedIdsHolder companion = new ExpandedIdsHolder(null);

    /**
     * 展开ID列表
     */
    private static final HashSet<Long> expandedIds = new HashSet<>();

    /**
     * 数据
     */
    private final NotePagePresenter presenter = new NotePagePresenter(this);

    /**
     * Holds the flat list of category pages; every item is cast to Page when read back.
     */
    private final CateMultiAdapter adapter = new CateMultiAdapter();

    /**
     * Assigned in onViewCreated, so it is still null until the view exists.
     */
    private RecyclerView recyclerView;

    private ImageView ivBottomNewSort;

    private ImageView ivBottomAdd;


    /**
     * Created in onActivityCreated; setEditMode checks it for null because it may be called before
     * that.
     */
    private MultiLevelDragCallback dragCallback;

    /**
     * 当前准备移动的分类
     */
    private Page movingCategory;

    /**
     * Relies on onViewCreated, which runs earlier in the fragment lifecycle, having already filled
     * the view fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleText("笔记分类");
        setTitleRightText("编辑");
        showRightText();

        adapter.bindToRecyclerView(recyclerView);

        // In edit mode taps are ignored. Tapping the deleted-items folder opens the delete list;
        // any other folder is posted as a PageUpdateEvent and the host activity is closed, so this
        // screen works as a category picker.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            if (adapter.isMultiMode()) {
                return;
            }
            Object item = quickAdapter.getItem(position);
            // Items that are not a Page are ignored.
            Page page = item instanceof Page ? (Page) item : null;
            if (page != null) {
                if (page.folder().isDel()) {
                    AppUtils.launchActivity(getHostActivity(), NoteDeleteListActivity.class);
                } else {
                    PageUpdateEvent.post(page);

                    Activity activity = getHostActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }

        });
        adapter.setOnMoreClickListener((page, position, v) -> {
            showCategoryMenu(page, v);
            return Unit.INSTANCE;
        });

        // Drag handler: adapter.moveItem rearranges its data and returns the pages whose position
        // changed, and only a non-empty result is passed to the presenter.
        Function3<? super Integer, ? super Integer, ? super Boolean, Unit> onMove = (from, to, inner) -> {
            List<Page> changedLocalPages = adapter.moveItem(from, to, inner);
            if (!changedLocalPages.isEmpty()) {
                presenter.showPageList(changedLocalPages);
            }
            return Unit.INSTANCE;
        };
        dragCallback = new MultiLevelDragCallback(onMove);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Passes the all-folders page as the parent; showAddDialog decides from its id whether the
        // new category is top-level or a sub-category.
        ivBottomNewSort.setOnClickListener(v -> {
            Page page = Page.Folder.all();
            showAddDialog(page);
        });
        ivBottomAdd.setOnClickListener(v -> {
            showFloatMenu(v);
        });

        // Categories load before the event-bus registration, so an event posted in between is not
        // received.
        refreshCategories();
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onRightClick(View rightView) {
        // The new mode is the opposite of the adapter's current one, and the label then offers the
        // way back ("完成" while editing, "编辑" otherwise).
        boolean multiMode = !adapter.isMultiMode();
        setEditMode(multiMode);
        setTitleRightText(multiMode ? "完成" : "编辑");
    }

    /**
     * Long-press dragging is turned on only together with the adapter's multi-select mode.
     */
    public final void setEditMode(boolean editMode) {
        if (dragCallback != null) {
            dragCallback.setLongPressDragEnabled(editMode);
        }
        adapter.setMultiMode(editMode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notebook_multi_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the saved set with the ids of folders now expanded in the adapter, once it holds data.
        if (!adapter.getData().isEmpty()) {
            NoteCategoryListFragment2.companion.updateExpandedIds(adapter.getData());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus so later events no longer reach this destroyed fragment.
        EventBusHelper.unregisterSafely(this);
        presenter.release();
    }

    @Override
    public void getCategoriesComplete(List<Page> list) {
    }

    /**
     * Saves the expansion of the current rows before they are replaced, then sets the flag on
     * every incoming item. For example, if folder 7 is expanded now, the new item with id 7 comes
     * back expanded and all others collapsed. When the adapter is still empty, the saved set is
     * left as it is, so a new instance restores what an earlier one recorded.
     */
    @Override
    public void getCompleteCategoriesComplete(List<Page> list) {
        if (!adapter.getData().isEmpty()) {
            NoteCategoryListFragment2.companion.updateExpandedIds(adapter.getData());
        }
        for (Page item : list) {
            item.folder().setExpand(
                    NoteCategoryListFragment2.expandedIds.contains(item.getId())
            );
        }
        adapter.setPages(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryAddEvent(PageEvent event) {
        Page page = event.getPage();
        // Events with no page are ignored.
        if (page != null) {
            adapter.addPage(page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteListUpdateEvent(NotesRefreshEvent event) {
        refreshCategories();
    }

    /**
     * 移动事件，当移动分类的时候[PageTextEvent]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryChoiceEvent(PageTextEvent event) {
        if (
                Objects.equals("from_cate_menu", event.getText())
                        && this.movingCategory != null
                        && event.getPage() != null
        ) {
            List<Page> changedPages = null;
            List<Page> data = adapter.getData();
            int fromPosition = -1;
            int toPosition = -1;
            // The scan does not stop early. With rows [A(1), B(2), C(3)], moving A onto C gives
            // from 0 and to 2; if an id appears twice, the last match wins.
            int index = 0;
            for (Object item : data) {
                Page page = (Page) item;
                if (Objects.equals(page.getId(), event.getPage().getId())) {
                    toPosition = index;
                }
                if (Objects.equals(page.getId(), this.movingCategory.getId())) {
                    fromPosition = index;
                }
                index++;
            }
            // Nothing moves when either id is not found or both point to the same row.
            if (fromPosition != toPosition && fromPosition >= 0 && toPosition >= 0) {
                // Passes true as the third argument, the same slot the drag handler fills from the
                // drag callback.
                changedPages = adapter.moveItem(fromPosition, toPosition, true);
                if (!changedPages.isEmpty()) {
                    presenter.showPageList(changedPages);
                }
            }

        }
    }

    /**
     * 显示底部浮层菜单
     */
    private void showFloatMenu(View v) {
        NoteCategoryListFragment2 fragment = this;
        NoteFloatMenuFragment.show(getHostActivity(), 0, type -> {
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            if (type == 4) {
                                Page page = Page.Folder.all();
                                fragment.showAddDialog(page);
                            }
                        } else if (PermissionUtils.requestRecordAudioPermission(fragment.getHostActivity())) {
                            NoteVoiceAddActivity.startWithPage(fragment.getHostActivity(), null);
                        }
                    } else if (PermissionUtils.requestRecordAudioPermission(fragment.getHostActivity())) {
                        if (NetworkUtils.isNetworkConnected(fragment.getHostActivity())) {
                            VoiceShortFragment.showForPage(fragment.getHostAppActivity().getSupportFragmentManager(), android.R.id.content, null);
                        } else {
                            ToastUtils.showToastRes(fragment.getHostActivity(), R.string.network_disconnect);
                        }
                    }
                } else {
                    NoteMarkdownPageActivity.openMarkdown(fragment.getHostActivity(), "笔记");
                }
            } else {
                NoteMarkdownPageActivity.openNote(fragment.getHostActivity(), "笔记");
            }
        });
    }

    /**
     * 分类的更多菜单
     */
    private void showCategoryMenu(Page category, View v) {
        NoteCategoryListFragment2 fragment = this;
        new MenuPopup(getHostActivity())
                .addItem(0, "添加子分类", R.drawable.ic_menu_add_onlight)
                .addItem(1, "编辑分类", R.drawable.ic_menu_listedit_onlight)
                .addItem(2, "移动到", R.drawable.ic_menu_move_onlight)
                .addItem(3, "删除", R.drawable.ic_menu_delete_onlight)
                .build()
                .setListener(item -> {
                    int id = item.getId();
                    if (id == 0) {
                        fragment.showAddDialog(category);
                    } else if (id == 1) {
                        fragment.showEditDialog(category);
                    } else if (id == 2) {
                        // Remembered here so that onNoteCategoryChoiceEvent knows which category
                        // to move once the choice activity reports the target.
                        fragment.movingCategory = category;
                        FragmentActivity activity = fragment.getHostActivity();
                        Long id2 = category.getId();
                        // Unboxing the Long throws NullPointerException if the category has no id.
                        long longValue = id2;
                        // The Revision carries the category id and the "from_cate_menu" tag that
                        // onNoteCategoryChoiceEvent checks.
                        NoteCateMultiChoiceActivity.start(activity, new Revision(longValue, "from_cate_menu"));
                    } else if (id == 3) {
                        fragment.showDeleteOptions(category);
                    }
                })
                .showWithMask(v);
    }

    /**
     * 添加子分类，new 一个空的Page
     */
    private void showAddDialog(Page category) {
        Long id = category.getId();
        // An id of zero or less selects the "add category" title; a positive id selects "add
        // sub-category". A null id would throw when it is unboxed.
        int title = id.longValue() <= 0 ? R.string.note_input_dialog_title_add_cate : R.string.note_input_dialog_title_add_sub_cate;

        NoteCategoryListFragment2 fragment = this;
        TextInputDialog.create(getHostAppActivity())
                .setTitleRes(title)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setListener((dialog, success, inputText, typeColor) -> {
                    // A cancelled dialog or empty text returns without calling dismiss or creating
                    // anything.
                    if (!success) {
                        return;
                    }
                    if (TextUtils.isEmpty(inputText)) {
                        return;
                    }
                    // The same timestamp is used for both created and updated times.
                    long ts = System.currentTimeMillis();
                    Page newPage = Page.newFolder();
                    newPage.setUserId(UserSession.getUserIdInt());
                    newPage.setName(inputText);
                    newPage.folder().setColorType(typeColor);
                    newPage.setCreatedOn(ts);
                    newPage.setUpdatedOn(ts);
                    Long id2 = category.getId();
                    // Only a real parent (id above 0) is linked, by its local id and by its page
                    // id.
                    if (id2.longValue() > 0) {
                        Long id3 = category.getId();
                        newPage.setLocalParentId(id3);
                        newPage.setParentId(category.getPageId());
                    }

                    fragment.presenter.createFolder(newPage);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * 编辑分类
     */
    private void showEditDialog(Page category) {
        NoteCategoryListFragment2 fragment = this;
        TextInputDialog.create(getHostAppActivity())
                .setTitleRes(R.string.note_input_dialog_title_edit_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setInitialText(category.getName())
                .setColorType(category.folder().getColorType())
                .setListener((dialog, success, inputText, typeColor) -> {
                    if (!success) {
                        return;
                    }
                    if (TextUtils.isEmpty(inputText)) {
                        return;
                    }
                    // If neither the name nor the color changed, the dialog is just closed and the
                    // presenter is not called.
                    if (Objects.equals(category.getName(), inputText) && category.folder().getColorType() == typeColor) {
                        dialog.dismiss();
                        return;
                    } else {
                        long ts = System.currentTimeMillis();
                        // Edits the given Page object in place before handing it to the presenter.
                        category.setName(inputText);
                        category.folder().setColorType(typeColor);
                        category.setUpdatedOn(ts);
                        fragment.presenter.showPageMoved(category);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 删除选项
     */
    private void showDeleteOptions(Page category) {
        // The chosen option number goes straight to deleteFolder; cancelling does nothing.
        new NoteCateDeleteOptDialog().setOptListener(new BaseBottomOptDialog.OptListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOptionSelected(BaseBottomOptDialog dialog, int option) {
                dialog.close();
                presenter.deleteFolder(category, category.getUserId(), option);
            }
        }).showIn(getHostAppActivity().getSupportFragmentManager());
    }

    @Override
    public void onPageLoaded(Page category) {
        // Updates only that page's row instead of reloading the whole list.
        adapter.refreshPage(category);
    }

    @Override
    public void onPageLoaded(Page category, int option) {
        // Besides reloading directly, posts NotesRefreshEvent, which this registered fragment also
        // receives, so refreshCategories runs a second time.
        ToastUtils.showSuccessToast(getHostActivity(), "分类已删除");
        presenter.loadCompleteCategories(UserSession.getUserIdString());
        NotesRefreshEvent.post();
    }

    @Override
    public void onPageDeleted(Page category) {
        // Adds the page to the adapter at once, then reloads the full list from the presenter.
        ToastUtils.showSuccessToast(getHostActivity(), "分类已创建");
        adapter.addPage(category);
        refreshCategories();
    }

    @Override
    public void onPageListLoaded(List<Page> categoryList, int option) {
    }

    @Override
    public void onPagesLoaded(Iterable<? extends Page> categories) {
    }

    @Override
    public void onListError(Throwable error) {
        // The error callbacks all show a failure toast, passing a null message when the error
        // itself is null.
        ToastUtils.showFailureToast(getHostActivity(), error != null ? error.getMessage() : null);
    }

    @Override
    public void onPageLoadError(Throwable error) {
        ToastUtils.showFailureToast(getHostActivity(), error != null ? error.getMessage() : null);
    }

    @Override
    public void onPagesLoadError(Throwable error) {
        ToastUtils.showFailureToast(getHostActivity(), error != null ? error.getMessage() : null);
    }

    @Override
    public void onDeleteError(Throwable error) {
        ToastUtils.showFailureToast(getHostActivity(), error != null ? error.getMessage() : null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the fields that onActivityCreated uses; each lookup goes through
        // requireViewInContent.
        recyclerView = (RecyclerView) requireViewInContent(R.id.recycler_view);

        ivBottomNewSort = (ImageView) requireViewInContent(R.id.iv_bottom_new_sort);

        ivBottomAdd = (ImageView) requireViewInContent(R.id.iv_bottom_add);
    }

    public final void refreshCategories() {
        // Always loads the categories of the user in the current session.
        String userIdString = UserSession.getUserIdString();
        presenter.loadCompleteCategories(userIdString);
    }

    /**
     * Gives access to the static expanded-id set, which outlives any single fragment instance.
     */
    public static final class ExpandedIdsHolder {
        private ExpandedIdsHolder() {
        }

        /**
         * The argument is not used; this delegates to the private constructor, and the companion
         * field passes null.
         */
        public /* synthetic */ ExpandedIdsHolder(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final HashSet<Long> getExpandedIds() {
            return NoteCategoryListFragment2.expandedIds;
        }

        /**
         * Rebuilds the set from scratch: rows 1 (expanded), 2 (collapsed) and 5 (expanded) give
         * {1, 5}. An empty list leaves the set empty, which is why both callers skip the call when
         * the adapter has no data.
         */
        public final void updateExpandedIds(List<Page> list) {
            getExpandedIds().clear();
            List<Page> expandedPages = new ArrayList<>();
            for (Page category : list) {
                if (category.folder().isExpand()) {
                    expandedPages.add(category);
                }
            }
            List<Long> ids = new ArrayList<>(expandedPages.size());
            for (Page page : expandedPages) {
                Long id = page.getId();
                ids.add(id);
            }
            getExpandedIds().addAll(ids);
        }
    }
}
