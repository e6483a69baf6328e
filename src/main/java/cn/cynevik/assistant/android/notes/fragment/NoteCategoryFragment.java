/*
 * Drawer fragment that shows note categories and tags in one RecyclerView and routes user actions
 * to a NotePagePresenter. A CompositeAdapter stacks five section adapters in a fixed order.
 * refreshData asks the presenter for categories and tag counts, and the presenter answers through
 * the view callbacks implemented here, which push the results into the sections. Menus and dialogs
 * collect input, build or change Page and NoteTag objects and pass them to the presenter, and the
 * result callbacks then reload data, show toasts, refresh widgets or post event-bus events. Views
 * are looked up in onViewCreated and wired in onActivityCreated, which ends by registering for
 * main-thread events that stay active until onDestroy.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;
import app.ui.adapter.CompositeAdapter;
import app.goal.cache.NoteTags.TagColor;
import app.note.tag.BuiltInCategoryAdapter;
import app.note.tag.CategoryAdapter;
import app.note.tag.NoteTagTitleAdapter;
import app.note.tag.TagAdapter;
import app.note.tag.TitleBarAdapter;
import event.NoteCategoryListChangedEvent;
import event.NoteTagChangedEvent;
import app.note.event.NotesRefreshEvent;
import app.note.event.PageComparator;
import app.note.event.PageEvent;
import app.note.event.PageListEvent;
import app.note.event.PageUpdateEvent;
import event.SettingsEvent;
import app.mindmap.keyboard.TextInputDialog;
import app.notes.ui.NoteCategoryManagerFragment;
import app.notes.ui.NoteTagManagerFragment;
import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageDeleteView;
import app.notes.mvp.PageListLoadView;
import app.notes.mvp.PageLoadView;
import app.notes.mvp.PagesLoadView;
import app.notes.mvp.TagView2;
import app.state.NotebookSyncResultEvent;
import app.state.SyncFlag;
import app.tag.TagItem;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.viewmodel2.CountViewModel;
import app.file.util.ViewHeightUtil;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.notes.activity.NoteDeleteListActivity;
import cn.cynevik.assistant.android.notes.activity.NoteSettingsActivity;
import cn.cynevik.assistant.android.notes.activity.RelationActivity;
import cn.cynevik.assistant.android.notes.dialog.NoteTagDialog;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.Unit;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class NoteCategoryFragment extends BaseFragment
        implements CategoryView, PageDeleteView, PageLoadView, PagesLoadView,
        PageListLoadView, TagView2 {

    public static final Companion Companion = new Companion();

    /**
     * Static, so the set is shared by every instance of this fragment and outlives any one view;
     * getCompleteCategoriesComplete sets each category's expand flag from whether that category's
     * local id is in this set.
     */
    private static final HashSet<Long> expandedCategoryIds = new HashSet<>();

    /**
     * Built with this fragment as its view, so its results come back through the CategoryView,
     * page view and TagView2 callbacks below; onDestroy releases it.
     */
    private final NotePagePresenter presenter = new NotePagePresenter(this);
    /**
     * One adapter for the whole list; each section adapter below is created against it, and
     * onActivityCreated adds them in display order.
     */
    private final CompositeAdapter categoryAdapter = new CompositeAdapter();
    private final BuiltInCategoryAdapter systemCateDelegate = new BuiltInCategoryAdapter(categoryAdapter);
    private final TitleBarAdapter allCateDelegate = new TitleBarAdapter(categoryAdapter);
    private final CategoryAdapter categoryDelegate = new CategoryAdapter(categoryAdapter);
    private final NoteTagTitleAdapter tagAddDelegate = new NoteTagTitleAdapter(categoryAdapter);
    private final TagAdapter tagDelegate = new TagAdapter(categoryAdapter);

    /**
     * Both start empty, so a manager screen opened before the first load gets an empty list rather
     * than null; each load replaces them.
     */
    private List<? extends Page> categories = Collections.emptyList();
    private List<? extends NoteTag> tags = Collections.emptyList();

    private ImageView ivRelation;
    private ImageView ivNoteSetting;
    private View bottomSpace;
    private CountViewModel mNavigationBarViewModel;
    private TextView tvNoteDrawerTitle;
    private RecyclerView recyclerView;
    private ImageView ivBottomNewSort;
    private TextView tvEdit;


    /**
     * Ids match the items added in showCategoryMenu: 0 adds a subcategory, 1 edits, 2 deletes; any
     * other id does nothing.
     */
    private static void onCategoryMenuSelected(NoteCategoryFragment this$0, Page cate, PopMenuItem item) {
        switch (item.getId()) {
            case 0:
                this$0.showAddCategoryDialog(cate);
                break;
            case 1:
                this$0.showEditCategoryDialog(cate);
                break;
            case 2:
                this$0.showDeleteCategoryDialog(cate);
                break;
        }
    }

    /**
     * Long-press menu for a tag; the popup anchors to the tv_count child of the row view passed
     * in, not to the row itself.
     */
    private void showTagMenu(NoteTag noteTag, View rootView) {
        NoteCategoryFragment fragment = this;
        new MenuPopup(getActivity())
                .addItem(0, "编辑标签", R.drawable.ic_menu_listedit_onlight)
                .addItem(1, "删除标签", R.drawable.ic_menu_delete_onlight)
                .build().setListener(item -> onTagMenuSelected(fragment, noteTag, item))
                .showWithMask(rootView.findViewById(R.id.tv_count));
    }

    /**
     * Id 0 opens the edit dialog and id 1 hands the tag to the presenter's updateTag; any other id
     * is ignored.
     */
    private static void onTagMenuSelected(NoteCategoryFragment this$0, NoteTag noteTag, PopMenuItem item) {
        switch (item.getId()) {
            case 0:
                this$0.showEditTagDialog(noteTag);
                break;
            case 1:
                this$0.presenter.updateTag(noteTag);
                break;
        }
    }

    private void showAddTagMenu(View view) {
        NoteCategoryFragment fragment = this;
        new MenuPopup(getActivity())
                .addItem(0, "添加标签", R.drawable.ic_menu_add_onlight)
                .addItem(1, "管理标签", R.drawable.ic_menu_listedit_onlight)
                .build().setListener(item -> onAddTagMenuSelected(fragment, item))
                .showWithMask(view);
    }

    /**
     * Id 0 opens the create-tag dialog and id 1 opens the tag manager screen.
     */
    private static void onAddTagMenuSelected(NoteCategoryFragment this$0, PopMenuItem item) {
        switch (item.getId()) {
            case 0:
                this$0.showAddTagDialog();
                break;
            case 1:
                this$0.showTagManager();
                break;
        }
    }

    /**
     * The tag lookup stops a second manager from being stacked when one is already attached. The
     * manager is added over the activity's content view, so the existing content stays underneath,
     * and it receives the current tags snapshot. The tag string must match the lookup in
     * useCustomTitle.
     */
    private void showTagManager() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("note_tag_manager");
            if (!(fragment instanceof NoteTagManagerFragment)) {
                NoteTagManagerFragment newFragment = new NoteTagManagerFragment();
                newFragment.setNoteTags(tags);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.anim_fade_in_300, R.anim.anim_fade_out_300,
                                R.anim.anim_fade_in_300, R.anim.anim_fade_out_300)
                        .add(android.R.id.content, newFragment, "note_tag_manager")
                        .commit();
            }
        }
    }

    /**
     * System folders are split out and flash folders are dropped. Example: from [system A, system
     * flash B, user C], only A reaches the system section.
     */
    private void updateSystemCategories(List<Page> categories) {
        List<Page> systemCate = categories.stream().filter(item -> item.folder().isSystemCate())
                .collect(Collectors.toList());
        List<Page> showCate = systemCate.stream().filter(item -> !item.folder().isFlash())
                .collect(Collectors.toList());
        systemCateDelegate.submitPages(showCate);
    }

    /**
     * Everything not marked as system goes to the user section, so apart from the hidden flash
     * folders the two sections split the list between them.
     */
    private void updateUserCategories(List<Page> categories) {
        categoryDelegate.setCategories(categories.stream().filter(item -> !item.folder().isSystemCate())
                .collect(Collectors.toList()));
    }

    /**
     * Needs the view fields assigned in onViewCreated, which calls this only after its lookups.
     */
    private void bindClickListeners() {
        NoteCategoryFragment fragment = this;
        this.ivRelation.setOnClickListener(v -> onRelationClick(fragment, v));
        this.ivNoteSetting.setOnClickListener(v -> onNoteSettingClick(fragment, v));
    }

    /**
     * Opens the relation screen, then schedules a SettingsEvent to be posted 200 ms later.
     */
    private static void onRelationClick(NoteCategoryFragment this$0, View v) {
        AppUtils.launchActivity(this$0.requireContext(), RelationActivity.class);
        this$0.postDelayedSettingsEvent();
    }

    private static void onNoteSettingClick(NoteCategoryFragment this$0, View v) {
        AppUtils.launchActivity(this$0.getContext(), NoteSettingsActivity.class);
    }

    /**
     * Does nothing if the fragment is detached or the activity has no note_drawer_layout;
     * otherwise closes the start-edge drawer.
     */
    private void closeDrawer() {
        Activity activity = getActivity();
        if (activity != null) {
            DrawerLayout drawerLayout = activity.findViewById(R.id.note_drawer_layout);
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * Unlike the tag manager, this replaces the content in the parent fragment manager, and the
     * tag check again prevents a duplicate. It receives the categories list kept from the last
     * complete load.
     */
    private void showCategoryManager() {
        FragmentManager fm = getParentFragmentManager();
        Fragment fragment = fm.findFragmentByTag("note_category_manager");
        if (!(fragment instanceof NoteCategoryManagerFragment)) {
            NoteCategoryManagerFragment newFragment = new NoteCategoryManagerFragment();
            newFragment.setCategories(categories);
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.anim_fade_in_300, R.anim.anim_fade_out_300,
                            R.anim.anim_fade_in_300, R.anim.anim_fade_out_300)
                    .replace(android.R.id.content, newFragment, "note_category_manager")
                    .commit();
        }
    }

    /**
     * Static bridges called from the listeners set in onActivityCreated and onCreate; each
     * forwards to the matching instance method.
     */
    public static void observeNavigationBar(NoteCategoryFragment this$0, LifecycleOwner owner) {
        this$0.observeBottomSpace(owner);
    }

    public static void addCategoryFromAll(NoteCategoryFragment this$0, Page cate) {
        this$0.showAddCategoryDialog(cate);
    }

    public static void showCategoryMenuFor(NoteCategoryFragment this$0, Page category, View view) {
        this$0.showCategoryMenu(category, view);
    }

    public static void showTagMenuFor(NoteCategoryFragment this$0, NoteTag noteTag, View view) {
        this$0.showTagMenu(noteTag, view);
    }

    public static void showAddTagMenuFor(NoteCategoryFragment this$0, View view) {
        this$0.showAddTagMenu(view);
    }

    /**
     * Posted on ivNoteSetting's handler, so it runs on the main thread 200 ms later and only while
     * that view can still run posted work.
     */
    private void postDelayedSettingsEvent() {
        ivNoteSetting.postDelayed(() -> {
            EventBusHelper.postEvent(new SettingsEvent());
        }, 200);
    }

    /**
     * Each height emitted by the view model resizes bottomSpace; because it is bound to the given
     * owner, the observer stops when that view lifecycle ends.
     */
    private void observeBottomSpace(LifecycleOwner owner) {
        mNavigationBarViewModel.getSecondCount().observe(owner, height -> {
            ViewHeightUtil.setHeight(bottomSpace, height);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notebook_multi_drawer_v2;
    }

    @Override
    protected void onBackClick() {
        // Back handling here only closes the drawer.
        closeDrawer();
    }

    /**
     * The bottom add button starts an add using the all-folder page as the parent.
     */
    private static void onAddCategoryClick(NoteCategoryFragment this$0, View view) {
        this$0.showAddCategoryDialog(Page.Folder.all());
    }

    private static void onEditModeClick(NoteCategoryFragment this$0, View view) {
        this$0.showCategoryManager();
    }

    /**
     * Picks the title from the parent's local id: zero or negative gets the add-category title and
     * positive gets the add-subcategory title, the same test onAddCategoryConfirmed uses to decide
     * whether to set a parent.
     */
    private void showAddCategoryDialog(Page cate) {
        int tmpRes = cate.getId() <= 0
                ? R.string.note_input_dialog_title_add_cate
                : R.string.note_input_dialog_title_add_sub_cate;
        NoteCategoryFragment fragment = this;
        TextInputDialog.create(requireActivity())
                .setTitleRes(tmpRes)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setListener((dialog, isOk, inputText, colorType) ->
                        onAddCategoryConfirmed(cate, fragment, dialog, isOk, inputText, colorType)).show();
    }

    /**
     * Cancel or empty input returns before dismiss, so this code leaves the dialog open. Otherwise
     * it sends createFolder a new folder carrying the current user, the name, the color, and one
     * timestamp as both created and updated time. Example: a parent with local id 7 gives
     * localParentId 7 and a parentId taken from the parent's page id, while a parent id of 0
     * leaves both unset.
     */
    private static void onAddCategoryConfirmed(Page mNoteCategory,
                                               NoteCategoryFragment this$0,
                                               DialogInterface dialog, boolean isOk,
                                               String inputText, int colorType) {
        if (!isOk) return;
        if (TextUtils.isEmpty(inputText)) return;
        long now = System.currentTimeMillis();
        Page newNoteCategory = Page.newFolder();
        newNoteCategory.setUserId(UserSession.getUserIdInt());
        newNoteCategory.setName(inputText);
        newNoteCategory.folder().setColorType(colorType);
        newNoteCategory.setCreatedOn(now);
        newNoteCategory.setUpdatedOn(now);
        if (mNoteCategory.getId() > 0) {
            newNoteCategory.setLocalParentId(mNoteCategory.getId());
            newNoteCategory.setParentId(mNoteCategory.getPageId());
        }
        this$0.presenter.createFolder(newNoteCategory);
        dialog.dismiss();
    }

    private void showAddTagDialog() {
        NoteTagDialog tagDialog = new NoteTagDialog(requireContext(), requireActivity());
        NoteCategoryFragment fragment = this;
        tagDialog.setTagListener((tagName, color) -> onAddTagConfirmed(fragment, tagName, color));
        tagDialog.show();
    }

    /**
     * Trimming rejects names made only of whitespace, such as "  "; the presenter reports the
     * outcome through onTagCreated.
     */
    private static void onAddTagConfirmed(NoteCategoryFragment this$0, String tagName, TagColor color) {
        if (tagName.trim().length() == 0) return;
        this$0.presenter.createTag(tagName, color);
    }

    /**
     * The option id picked in the bottom dialog goes straight to deleteFolder, along with the
     * category and its owner's user id; cancel does nothing.
     */
    private void showDeleteCategoryDialog(Page category) {
        new NoteCateDeleteOptDialog()
                .setOptListener(new BaseBottomOptDialog.OptListener() {
                    @Override
                    public void onOptionSelected(BaseBottomOptDialog dialog, int optId) {
                        dialog.close();
                        presenter.deleteFolder(category, category.getUserId(), optId);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .showIn(requireActivity().getSupportFragmentManager());
    }

    /**
     * Prefills the current name and color, which are the values onEditCategoryConfirmed compares
     * against to detect no change.
     */
    private void showEditCategoryDialog(Page item) {
        NoteCategoryFragment fragment = this;
        TextInputDialog.create(requireActivity())
                .setTitleRes(R.string.note_input_dialog_title_edit_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setInitialText(item.getName())
                .setColorType(item.folder().getColorType())
                .setListener((dialog, isOK, inputText, colorType) ->
                        onEditCategoryConfirmed(item, fragment, dialog, isOK, inputText, colorType)).show();
    }

    /**
     * Empty text returns with the dialog still open, and an unchanged name and color just close it
     * without calling the presenter. Otherwise the page itself is changed in place and its update
     * time set to now before it goes to the presenter and the dialog closes.
     */
    private static void onEditCategoryConfirmed(Page item, NoteCategoryFragment this$0,
                                                DialogInterface dialog, boolean isOK,
                                                String inputText, int colorType) {
        if (isOK) {
            if (TextUtils.isEmpty(inputText)) return;
            if (Objects.equals(item.getName(), inputText) && item.folder().getColorType() == colorType) {
                dialog.dismiss();
                return;
            }
            long now = System.currentTimeMillis();
            item.setName(inputText);
            item.folder().setColorType(colorType);
            item.setUpdatedOn(now);
            this$0.presenter.showPageMoved(item);
            dialog.dismiss();
        }
    }

    private void showEditTagDialog(NoteTag noteTag) {
        NoteTagDialog dialog = NoteTagDialog.create(requireContext(), this, noteTag);
        NoteCategoryFragment fragment = this;
        dialog.setTagListener((tagName, color) -> onEditTagConfirmed(noteTag, fragment, tagName, color));
        dialog.show();
    }

    /**
     * Blank names are ignored, and the rename is sent only if the name or the color code differs.
     * Example: the same name with a new color still renames.
     */
    private static void onEditTagConfirmed(NoteTag noteTag, NoteCategoryFragment this$0, String tagName, TagColor color) {
        if (StringsKt.isBlank(tagName)) return;
        if (tagName.equals(noteTag.getName()) && color.getCode() == noteTag.getColor()) return;
        this$0.presenter.renameTag(noteTag, tagName, color);
    }

    /**
     * Ids 0, 1 and 2 here are the ids onCategoryMenuSelected switches on, so the two must change
     * together.
     */
    private void showCategoryMenu(Page category, View view) {
        NoteCategoryFragment fragment = this;
        new MenuPopup(getActivity())
                .addItem(0, "添加子分类", R.drawable.drawer_newsort_onlight)
                .addItem(1, "编辑分类", R.drawable.ic_menu_listedit_onlight)
                .addItem(2, "删除分类", R.drawable.ic_menu_delete_onlight)
                .build().setListener(item -> onCategoryMenuSelected(fragment, category, item))
                .showWithMask(view);
    }

    /**
     * Defers to whichever manager screen is attached, checking the category manager first; the
     * tags looked up here must stay the same as those used in showCategoryManager and
     * showTagManager.
     */
    @Override
    public boolean useCustomTitle() {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("note_category_manager");
            if (fragment instanceof NoteCategoryManagerFragment) {
                return ((NoteCategoryManagerFragment) fragment).useCustomTitle();
            }
            fragment = fm.findFragmentByTag("note_tag_manager");
            if (fragment instanceof NoteTagManagerFragment) {
                return ((NoteTagManagerFragment) fragment).useCustomTitle();
            }
        }
        return super.useCustomTitle();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus and releases the presenter after the superclass teardown.
        super.onDestroy();
        EventBusHelper.unregisterSafely(this);
        presenter.release();
    }

    @Override
    public void getCategoriesComplete(List<Page> list) {

    }

    /**
     * Keeps a copy of the full list for the category manager, restores the expand flags, then
     * splits the list into the system and user sections.
     */
    @Override
    public void getCompleteCategoriesComplete(List<Page> list) {
        List<Page> showCate = list.stream().collect(Collectors.toList());
        categories = showCate;
        for (Page category : list) {
            category.folder().setExpand(expandedCategoryIds.contains(category.getId()));
        }
        updateSystemCategories(list);
        updateUserCategories(list);
    }

    @Override
    public void onPageLoadError(Throwable e) {
        // Error callbacks show the exception's message as a failure toast and pass null when no
        // exception is given.
        ToastUtils.showFailureToast(getActivity(), e != null ? e.getMessage() : null);
    }

    @Override
    public void onPageLoaded(Page page) {
        // Updates only this row, then posts PageComparator; while registered, this fragment
        // receives that event itself, so an update also ends in a full refreshData. The note
        // widget is refreshed as well.
        categoryDelegate.updateItem(page);
        EventBusHelper.postEvent(new PageComparator(page));
        WMNoteAppWidgetProvider.refreshWidget(false);
    }

    @Override
    public void onDeleteError(Throwable e) {
        ToastUtils.showFailureToast(getActivity(), e != null ? e.getMessage() : null);
    }

    @Override
    public void onPagesLoaded(Iterable<? extends Page> pages) {

    }

    @Override
    public void onPagesLoadError(Throwable e) {
        ToastUtils.showFailureToast(getActivity(), e != null ? e.getMessage() : null);
    }

    @Override
    public void onListError(Throwable e) {
        ToastUtils.showFailureToast(getActivity(), e != null ? e.getMessage() : null);
    }

    @Override
    public void onTagsLoaded(List<TagItem> list) {
        // Keeps only the NoteTag part of each item for the tag manager, while the section adapter
        // gets the full items with their counts.
        tags = list.stream().map(TagItem::getTag).collect(Collectors.toList());
        tagDelegate.setTags(list);
    }

    @Override
    public void onTagsUpdated(List<NoteTag> list) {

    }

    @Override
    public void onTagCreated(boolean exist, String tipMessage) {
        // A true flag is the success path: a success toast and a reload of the tag counts. False
        // shows the message as a failure toast with no reload.
        if (exist) {
            ToastUtils.showSuccessToast(getContext(), tipMessage);
            presenter.loadTagsWithCounts();
        } else {
            ToastUtils.showFailureToast(getContext(), tipMessage);
        }
    }

    @Override
    public void onTagRenamed(boolean exist, String tipMessage) {
        // Same handling as onTagCreated, applied to renames.
        if (exist) {
            ToastUtils.showSuccessToast(getContext(), tipMessage);
            presenter.loadTagsWithCounts();
        } else {
            ToastUtils.showFailureToast(getContext(), tipMessage);
        }
    }

    @Override
    public void onTagDeleted(NoteTag noteTag) {
        // Reloads the tag counts, then confirms the deletion with a success toast.
        presenter.loadTagsWithCounts();
        ToastUtils.showSuccessToast(requireContext(), "标签删除成功");
    }

    @Override
    public void onTagsCleared() {

    }

    @Override
    public void onTagsSorted(List<NoteTag> noteTagList) {
        // Reloads the tags with counts so the list shows the new order.
        presenter.loadTagsWithCounts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before onActivityCreated in the fragment lifecycle, so every view field is set
        // before the adapter and click wiring there.
        super.onViewCreated(view, savedInstanceState);
        this.ivRelation = findViewByIdNoNull(R.id.iv_relation);
        this.ivNoteSetting = findViewByIdNoNull(R.id.iv_note_setting);
        this.bottomSpace = findViewByIdNoNull(R.id.bottom_space);
        this.tvNoteDrawerTitle = findViewByIdNoNull(R.id.tv_note_drawer_title);
        this.recyclerView = findViewByIdNoNull(R.id.recycler_view);
        this.ivBottomNewSort = findViewByIdNoNull(R.id.iv_bottom_new_sort);
        this.tvEdit = findViewByIdNoNull(R.id.tv_edit);

        bindClickListeners();
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryListChangedEvent(NoteCategoryListChangedEvent event) {
        // A category change reported elsewhere reloads only the categories, not the tags.
        presenter.loadCategories(UserSession.getUserIdString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteListUpdateEvent(NotesRefreshEvent event) {
        // A note refresh reloads both categories and tags, since note changes can alter either
        // list.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryChangeEvent(PageComparator event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryAddEvent(PageEvent event) {
        // Adds the posted page to the user section without a reload; a null page is ignored.
        Page newPage = event.getPage();
        if (newPage != null) {
            categoryDelegate.addCategory(newPage);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The addSection order is the display order: system folders, the all-categories title bar,
        // user folders, the tag header, then tags. Event-bus registration comes last, after the
        // first refreshData, so events are handled only once the adapter is attached.
        super.onActivityCreated(savedInstanceState);
        setTitleText("笔记分类");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.addSection(systemCateDelegate);
        categoryAdapter.addSection(allCateDelegate);
        categoryAdapter.addSection(categoryDelegate);
        categoryAdapter.addSection(tagAddDelegate);
        categoryAdapter.addSection(tagDelegate);
        systemCateDelegate.setOnItemClickListener(item -> {
            // The deleted-items folder opens the deleted-notes screen; any other system folder
            // posts PageUpdateEvent, just as a user category click does.
            if (item.folder().isDel()) {
                AppUtils.launchActivity(getActivity(), NoteDeleteListActivity.class);
            } else {
                PageUpdateEvent.post(item);
            }
            return Unit.INSTANCE;
        });
        // The title bar's menu button adds a category under the all-folder page.
        allCateDelegate.setOnMenuClickListener(it -> {
            addCategoryFromAll(NoteCategoryFragment.this, Page.Folder.all());
            return Unit.INSTANCE;
        });
        categoryDelegate.setOnItemClickListener(ItemClickHandler.INSTANCE);
        // Returning true consumes the long press; the menu anchors to the row's tv_count view.
        categoryDelegate.setOnItemLongClickListener((category, view) -> {
            showCategoryMenuFor(NoteCategoryFragment.this, category, view.findViewById(R.id.tv_count));
            return true;
        });
        tagAddDelegate.setClickListener(it -> {
            showAddTagMenuFor(NoteCategoryFragment.this, it);
            return Unit.INSTANCE;
        });
        tagDelegate.setOnItemClickListener(TagClickHandler.INSTANCE);
        // The tag row view itself is passed on, and showTagMenu finds its tv_count anchor inside
        // it.
        tagDelegate.setOnItemLongClickListener((noteTag, view) -> {
            showTagMenuFor(NoteCategoryFragment.this, noteTag, view);
            return true;
        });
        NoteCategoryFragment fragment = this;
        ivBottomNewSort.setOnClickListener(v -> onAddCategoryClick(this, v));
        tvEdit.setOnClickListener(v -> onEditModeClick(fragment, v));
        refreshData();
        EventBusHelper.registerSafely(this);
    }

    public final void refreshData() {
        // Categories load for the signed-in user's id string, and tags load with their note
        // counts.
        presenter.loadCategories(UserSession.getUserIdString());
        presenter.loadTagsWithCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteTagChangedEvent(NoteTagChangedEvent event) {
        presenter.loadTagsWithCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteTagSyncResultEvent(SyncFlag event) {
        // Reloads tags only when the sync flag's value is true.
        if (event.getValue()) {
            presenter.loadTagsWithCounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNotebookSyncResultEvent(NotebookSyncResultEvent event) {
        throw new NullPointerException();
    }

    @Override
    public void onPageListLoaded(List<Page> categories, int type) {

    }

    @Override
    public void onPageLoaded(Page page, int status) {
        // After a success toast, reloads the categories, refreshes all widgets and posts the page
        // through PageListEvent.
        ToastUtils.showSuccessToast(getActivity(), "分类已删除");
        presenter.loadCategories(UserSession.getUserIdString());
        WMNoteAppWidgetProvider.refreshAllWidgets();
        PageListEvent.Companion.post(page);
    }

    @Override
    public void onPageDeleted(Page page) {
        // Adds the page to the user section right away, then reloads categories and tags.
        ToastUtils.showSuccessToast(getActivity(), "分类已创建");
        categoryDelegate.addCategory(page);
        refreshData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created from the hosting activity. Observing
        // getViewLifecycleOwnerLiveData with the fragment as owner binds the bottom-space observer
        // to each new view, and the null owner emitted when a view is destroyed is skipped.
        mNavigationBarViewModel = CountViewModel.factory.create(requireActivity());
        getViewLifecycleOwnerLiveData().observe(this, owner -> {
            if (owner != null) observeNavigationBar(this, owner);
        });
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
