/*
 * Shows the notes list screen: a list of note pages with a category drawer, a filter header, menus
 * and entry points for creating several kinds of notes. It builds on the NoteListFragment base,
 * overriding its list-mode resets and load callbacks. EventBus subscribers change the current
 * folder page or tag, close the drawer and set pendingNoteListRefresh, and the drawer-closed
 * listener then reloads the list. The filter state (filterActive, filterType, filterTags) is
 * shared by the menus, the filter dialog, refreshList and the delete events, and resetListMode and
 * setTagFilter clear it. onCreate must build the disposables, permission helpers and view model
 * before views and events use them. onActivityCreated then wires the drawer, app bar, voice button
 * and filter header.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.note.event.CloseDrawerEvent;
import app.note.event.EmptyNoteEvent;
import app.note.event.NoteDetailChangedEvent;
import app.note.event.NoteTagEvent;
import app.note.event.NoteTagListEvent;
import app.note.event.NoteTypeEvent;
import app.note.event.PageComparator;
import app.note.event.PageEvent;
import app.note.event.PageListEvent;
import app.note.event.PageUpdateEvent;
import app.note.event.TagEvent;

import app.prefs.AppSettings;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import app.notes.ui.VoiceShortFragment;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.notes.activity.NoteListSearchActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceAddActivity;
import cn.cynevik.assistant.android.notes.dialog.NotesFilterDialog;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.assistant.android.widget.UserSpaceHeadView;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.calendar.component.ResizeHeightFrameLayout;
import cn.cynevik.widget.view.TagView;

import com.google.android.material.appbar.AppBarLayout;

import app.permission.StorageQuotaChecker;

import app.goal.cache.PageUtils;

import app.mindmap.keyboard.TextInputDialog;

import app.state.LockFlag;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.base.util.UserSession;

import app.prefs2.AppPreferences;

import app.home2.HomeTabBinder;
import app.home2.HomeTabHost;

import app.notes.mvp.PageDeleteView;
import app.notes.mvp.PageFilterView;

import app.viewmodel2.CountViewModel;

import app.file.util.ViewHeightUtil;

import app.sync.SyncManager;

import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.menu.TitledMenuPopup;

import app.language.ThemeAttrs;

import app.dialog.limit.VipLimitFragment;

import nav.tab.HomeCreateEvent;

import login.LogoutEvent;

import app.note.adapter.NotePageAdapter;

/**
 * Besides the list base, it receives delete and filter results (PageDeleteView, PageFilterView),
 * hosts permission requests, and hands its header views to HomeTabBinder through the HomeTabHost
 * getters.
 */
public class NotesFragment extends NoteListFragment implements PageDeleteView, PageFilterView, PermissionHelper.PermissionHost, HomeTabHost {

    /**
     * Runs for each value of the view lifecycle owner LiveData, so observers are bound to the
     * current view's lifecycle rather than the fragment's. A null owner, after the view is gone,
     * is passed on unchanged to both calls.
     */
    private void observeFolderChanges(@Nullable LifecycleOwner owner) {
        observeThemeColor(owner);
        new HomeTabBinder().bind(this, owner);
    }

    private PermissionHelper<Fragment> flashPermission;
    private PermissionHelper<Fragment> voicePermission;
    /**
     * Set by EmptyNoteEvent; forces one refresh on the next sync-result event, which then clears
     * it.
     */
    private boolean syncPending;
    /**
     * Stored by updateViewsForMode; true while a non-"all" folder or a tag is shown.
     */
    private boolean isSubCategory;
    /**
     * Set when a category or tag event selects a new list; onDrawerClosed consumes it once to
     * reload.
     */
    private boolean pendingNoteListRefresh;
    /**
     * Set by setTitleBarCollapsed(true); onAppBarOffsetChanged applies the search-bar visibility
     * once, when the collapse reaches its full range.
     */
    private boolean appBarCollapsePending;
    /**
     * True when the last load or add left the list empty; decides whether the search bar stays
     * gone after collapsing.
     */
    private boolean searchBarHidden;
    /**
     * True in the dark theme; only then does the scroll listener toggle the divider lines.
     */
    private boolean scrollLineHidden;
    /**
     * Set when setupNoteDrawer runs after state was saved; onStart retries the setup.
     */
    private boolean pendingDrawerSetup;

    /**
     * The activity's support manager, set in onActivityCreated; popDrawerFragment pops its back
     * stack.
     */
    private FragmentManager fragmentManager;

    /**
     * Obtained from the activity in onCreate; its second count feeds applyTabMaskColor.
     */
    private CountViewModel countViewModel;

    /**
     * countViewModel must already exist; onCreate creates it before registering this observer. Each
     * emitted value goes to ViewHeightUtil.setHeight for both bottom spacers.
     */
    private void observeThemeColor(@Nullable LifecycleOwner owner) {
        if (owner == null) return;
        countViewModel.getSecondCount().observe(owner, this::applyTabMaskColor);
    }

    /**
     * Registered from handleFragmentResult. The two divider lines are hidden while the list is at
     * its top and shown once it scrolls down, but only when scrollLineHidden is set.
     */
    private void addScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (titleBarLine1 != null && scrollLineHidden) {
                    // canScrollVertically(-1) is false only when no content lies above, meaning
                    // the list is at its top.
                    if (!recyclerView.canScrollVertically(-1)) {
                        titleBarLine1.setVisibility(View.GONE);
                        if (tabBarLine1 != null)
                            tabBarLine1.setVisibility(View.GONE);
                    } else {
                        titleBarLine1.setVisibility(View.VISIBLE);
                        if (tabBarLine1 != null)
                            tabBarLine1.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
            }
        });
    }

    /**
     * Its alpha is driven by the app bar offset, the empty-list collapse and the theme result.
     */
    @BindView(R.id.title_bar_line2)
    View titleBarLineLight;

    private void applyTabMaskColor(Integer color) {
        ViewHeightUtil.setHeight(listBottomSpace, color);
        ViewHeightUtil.setHeight(batchBottomSpace, color);
    }


    private AppBarLayout searchBar;
    private ImageView voiceButton;
    private ImageView drawerOpenButton;

    @BindView(R.id.note_drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.note_drawer)
    View noteDrawer;
    @BindView(R.id.note_content_layout)
    View contentLayout;

    /**
     * Both fields are bound to the same view id; ivNavMore is the one hidden and shown by
     * updateViewsForMode.
     */
    @BindView(R.id.iv_right)
    ImageButton ivNavMore, ivNavAdd;
    @BindView(R.id.iv_nav_new_cate)
    ImageButton iv_nav_new_cate;
    @BindView(R.id.tv_nav_edit_cate)
    TextView tv_nav_edit_cate;

    /**
     * The same list as the base mRecyclerView is looked up here by id; adjustListPadding changes
     * its bottom padding.
     */
    private RecyclerView noteRecyclerView;
    /**
     * This spacer and listBottomSpace get their height from the view model's second count.
     */
    private View batchBottomSpace;
    private View listBottomSpace;

    /**
     * Created in onActivityCreated, so resetToAllNotes, clearPendingFilter and applyFilter must
     * not run before it.
     */
    private NoteFilterHeader filterHeader;

    /**
     * Holds the quota-guard subscriptions created by the note-creation paths until onRelease
     * clears them.
     */
    private CompositeDisposable disposables;

    /**
     * Set by NoteTagEvent; in tag mode, new notes of every kind are created under it.
     */
    private NoteTag currentTag;
    /**
     * Starts as the "all" folder in onCreate and is replaced by category events. A PageUpdateEvent
     * without a page sets it to null, and reloadCurrentCategory then does nothing.
     */
    private Page currentPage;

    /**
     * Chosen in NotesFilterDialog, labelled in the header by showFilterType, and passed to
     * noteManager.showTagsFilter together with the tags.
     */
    public enum NoteFilterType {
        ALL,
        SHARED,
        SHARED_BUT_NOT_READ,
        LOCKED,
        VOICE_FLASH,
        VOICE,
    }

    private List<NoteTag> filterTags;
    private NoteFilterType filterType;
    /**
     * True only between applyFilter and the next reset. While it is true, refreshList re-applies
     * the filter and the category-change event is ignored.
     */
    private boolean filterActive;

    /**
     * The home-tab flag is stored through HomeTabBinder.setHomeTab, and isHomeSelected reads it
     * back through HomeTabBinder.isHomeTab.
     */
    public static NotesFragment newInstance(boolean isHomeTab) {
        NotesFragment fragment = new NotesFragment();
        HomeTabBinder.setHomeTab(isHomeTab, fragment);
        return fragment;
    }

    private NoteCategoryFragment noteDrawerFragment;
    /**
     * Set in onAttach only when the host context implements SlideListener; onDrawerSlide forwards
     * movement only then.
     */
    private BaseFragment.SlideListener drawerSlideListener;

    /**
     * Scans only the direct children of the group. A TabView's bounds are shifted horizontally by
     * its translationX but not vertically. Example: left 0, right 200 and translationX 100 accept
     * x from 100 up to but not including 300.
     */
    private boolean isTouchInTabView(ViewGroup viewGroup, int touchX, int touchY) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TabView) {
                if (touchX >= view.getLeft() + view.getTranslationX() && touchX < view.getRight() + view.getTranslationX() && touchY >= view.getTop() && touchY < view.getBottom()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * While the drawer is open, a touch that lands on a TabView closes the drawer and is consumed
     * (true). Every other touch returns false and passes on. Does nothing if the activity or the
     * resize layout is absent.
     */
    private void bindResizeLayout() {
        Activity activity = getActivity();
        if (activity == null) return;
        ResizeHeightFrameLayout resizeHeightFrameLayout = activity.findViewById(R.id.resize_root_layout);
        if (resizeHeightFrameLayout == null) return;
        resizeHeightFrameLayout.addTouchInterceptor(event -> {
            if (!drawerLayout.isDrawerOpen(noteDrawer)) {
                return false;
            }
            // The event coordinates are truncated to int and compared with the children's bounds,
            // which are in the same parent's coordinate space.
            if (isTouchInTabView(resizeHeightFrameLayout, (int) event.getX(), (int) event.getY())) {
                drawerLayout.closeDrawer(noteDrawer);
                return true;
            }
            return false;
        });
    }

    /**
     * Owns the adapter header row that shows the active filter. The filtered flag records whether
     * that header is currently shown. Both click listeners must be set before bindFilter, because
     * inflateHeader reads them when it builds the views.
     */
    public static class NoteFilterHeader {
        private final RecyclerView recyclerView;
        private final NotePageAdapter adapter;

        private TagView typeTagView;
        private TagView tagListView;
        private TextView clearFilterView;

        private View headerView;

        public NoteFilterHeader(RecyclerView recyclerView, NotePageAdapter adapter) {
            this.recyclerView = recyclerView;
            this.adapter = adapter;
        }

        /**
         * The old headerView, null on the first call, goes to removeHeaderView before it is
         * replaced, so the adapter never holds two filter headers.
         */
        private void inflateHeader() {
            adapter.removeHeaderView(headerView);
            // Inflated with attachToRoot false because the adapter, not the RecyclerView, places
            // the header.
            headerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.header_note_list_notes_filter, recyclerView, false);
            typeTagView = headerView.findViewById(R.id.tag_notes_type);
            tagListView = headerView.findViewById(R.id.tag_note_tag_list);
            clearFilterView = headerView.findViewById(R.id.tv_clear_notes_filter);
            // The type label and the tag list open the same listener, so tapping either one
            // reopens the filter dialog in this fragment.
            typeTagView.setOnClickListener(typeClickListener);
            tagListView.setOnClickListener(typeClickListener);
            clearFilterView.setOnClickListener(clearClickListener);
            adapter.addHeaderView(headerView);
        }

        /**
         * Names are joined with a separator character and no trailing separator: [A, B, C] gives
         * "A、B、C" and [A] gives "A". An empty list hides the view instead.
         */
        private void showTags(List<NoteTag> tags) {
            if (tags.isEmpty()) {
                tagListView.setVisibility(View.GONE);
                return;
            }
            tagListView.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < tags.size() - 1; i++) {
                stringBuilder.append(tags.get(i).getName()).append("、");
            }
            stringBuilder.append(tags.get(tags.size() - 1).getName());
            tagListView.setText(stringBuilder.toString());
        }

        /**
         * Each of the six enum values maps to its own string resource, so the switch covers every
         * case.
         */
        private void showFilterType(NoteFilterType filterType) {
            switch (filterType) {
                case ALL:
                    typeTagView.setTextRes(R.string.text_all_notes);
                    break;
                case SHARED:
                    typeTagView.setTextRes(R.string.text_shared_notes);
                    break;
                case SHARED_BUT_NOT_READ:
                    typeTagView.setTextRes(R.string.text_shared_not_read_notes);
                    break;
                case LOCKED:
                    typeTagView.setTextRes(R.string.text_locked_notes);
                    break;
                case VOICE_FLASH:
                    typeTagView.setTextRes(R.string.text_flash_voice_notes);
                    break;
                case VOICE:
                    typeTagView.setTextRes(R.string.text_voice_notes);
                    break;
            }
        }

        /**
         * Clears the flag so that the next bindFilter scrolls to the top again, then drops the
         * header row.
         */
        public void resetFilter() {
            filtered = false;
            adapter.removeHeaderView(headerView);
        }

        private boolean filtered;

        /**
         * scrollToPosition(0) runs only when going from unfiltered to filtered. Re-binding an
         * active filter leaves that call out.
         */
        public void bindFilter(NoteFilterType filterType, List<NoteTag> filterTags) {
            this.inflateHeader();
            showFilterType(filterType);
            showTags(filterTags);
            if (!filtered)
                recyclerView.scrollToPosition(0);
            filtered = true;
            // Full refresh after the header swap, so the positions of the rows below the header
            // are recalculated.
            adapter.notifyDataSetChanged();
        }


        private View.OnClickListener typeClickListener;

        public void setTypeClickListener(View.OnClickListener listener) {
            this.typeClickListener = listener;
        }

        private View.OnClickListener clearClickListener;

        public void setClearClickListener(View.OnClickListener listener) {
            this.clearClickListener = listener;
        }

        public boolean isFiltered() {
            return filtered;
        }
    }

    private UserSpaceHeadView userSpaceHead;

    @Nullable
    @Override
    public View getTabView() {
        // userSpaceHead is assigned in initViews; the getters below dereference it, so they must
        // be called after initViews.
        return userSpaceHead;
    }

    @Nullable
    @Override
    public TextView getNameView() {
        return userSpaceHead.getTvUserSpaceName();
    }

    @Nullable
    @Override
    public ImageView getAvatarView() {
        return userSpaceHead.getIvUserAvatar();
    }

    @Nullable
    @Override
    public View getHideView() {
        // No view is offered for hiding; null is returned.
        return null;
    }

    @Nullable
    @Override
    public View getLoginView() {
        return userSpaceHead.getHeadClickView();
    }

    @Nullable
    @Override
    public View getUnreadView() {
        return userSpaceHead.getUserAvatarRedDot();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notes;
    }

    @Override
    protected String getLogTag() {
        return "NotesFragment";
    }

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    /**
     * The search bar and voice button use findViewInContent, while the other views use
     * requireViewInContent.
     */
    @Override
    protected void initViews() {
        searchBar = findViewInContent(R.id.search_bar);
        voiceButton = findViewInContent(R.id.iv_voice);

        noteRecyclerView = requireViewInContent(R.id.recycler_view);
        batchBottomSpace = requireViewInContent(R.id.batch_layout_bottom_space);
        listBottomSpace = requireViewInContent(R.id.list_bottom_space);
        drawerOpenButton = requireViewInContent(R.id.iv_open_drawer);
        userSpaceHead = requireViewInContent(R.id.user_space_head);

        // Needs drawerOpenButton, which is looked up just above.
        setupDrawerButton();
    }

    /**
     * Returns to the "all" folder from a filter or a tag. It clears the filter flags and the
     * header, resets the list mode, restores the main title and reloads. Example: after a filter
     * on tag A, the header disappears and the whole notes list loads again.
     */
    private void resetToAllNotes() {
        filterActive = false;
        resetFilterState();
        filterHeader.resetFilter();
        resetListMode();
        setTitleTextRes(R.string.note_main_title);
        currentPage = Page.Folder.all();
        reloadCurrentCategory();
    }

    /**
     * Called after a folder or tag load, so a normal load drops the filter. filterActive is
     * cleared even when no header is shown.
     */
    private void clearPendingFilter() {
        filterActive = false;
        if (filterHeader.isFiltered()) {
            filterHeader.resetFilter();
        }
    }

    /**
     * applyFilter compares the tag lists with equals, and an empty list compares equal to any
     * other empty list.
     */
    private void resetFilterState() {
        filterType = NoteFilterType.ALL;
        filterTags = Collections.emptyList();
    }


    private void setupDrawerButton() {
        drawerOpenButton.setOnClickListener(this::openDrawer);
    }

    private void openDrawer(View view) {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * The ids match showFilterMenu: 0 returns to all notes, 1 enters batch edit, 2 locks, 3 opens
     * the filter dialog.
     */
    private void handleFilterMenuAction(PopMenuItem item) {
        switch (item.getId()) {
            case 0:
                resetToAllNotes();
                break;
            case 1:
                setBatchMode(null, true);
                break;
            case 2:
                // Without a note read password set, the user is asked to set one. With a password,
                // the cooldown is reset, a tip is shown and the list is refreshed.
                if (AppPreferences.INSTANCE.hasNoteReadPassword()) {
                    PageUtils.resetCooldown();
                    ToastUtils.showStatusToastRes(getActivity(), R.string.note_locked_tip, true);
                    refreshList();
                } else {
                    PageUtils.showSetPasswordDialog(getActivity());
                }
                break;
            case 3:
                showFilterDialog();
                break;
        }
    }

    /**
     * The ids come from showVoiceMenu: 0 is a flash voice note and 1 is a voice note. Both go
     * through their permission helper first.
     */
    private void handleVoiceMenuAction(PopMenuItem item) {
        if (item.getId() == 0) {
            requestFlashNote();
        } else if (item.getId() == 1) {
            requestVoiceNote();
        }
    }

    /**
     * The dialog starts from the current type and tags, and it is tied to this fragment's
     * lifecycle through showWithLifecycle.
     */
    private void showFilterDialog() {
        NotesFilterDialog dialog = new NotesFilterDialog(getActivity(), filterType, filterTags);
        dialog.setConfirmListener(this::onFilterApplied);
        dialog.showWithLifecycle(this);
    }

    private void onFilterApplied(NoteFilterType filterType, List<NoteTag> filterTags) {
        applyFilter(filterType, filterTags, true);
    }

    /**
     * The popup is anchored on the voice button.
     */
    private void showVoiceMenu() {
        MenuPopup popupMenu = new TitledMenuPopup(getActivity()).setTitle(requireActivity(), "添加语音")
                .addItem(0, R.string.note_menu_voice_shorthand, R.drawable.ic_voice_flash_remember)
                .addItem(1, R.string.note_menu_voice_note, R.drawable.ic_menu_voice_input)
                .build();
        popupMenu.setOnItemClickListener(this::handleVoiceMenuAction);
        popupMenu.show(voiceButton);
    }

    private void reloadCurrentCategory() {
        if (currentPage != null)
            setCategoryId(currentPage.getId());
    }

    private void reloadCurrentTag() {
        if (currentTag != null)
            refreshTag(currentTag);
    }

    /**
     * The ids here differ from the filter menu: 0 enters batch edit, 1 locks, 2 opens the filter
     * dialog.
     */
    private void handleCategoryMenuAction(PopMenuItem item) {
        if (item.getId() == 0) {
            setBatchMode(null, true);
        } else if (item.getId() == 1) {
            if (AppPreferences.INSTANCE.hasNoteReadPassword()) {
                PageUtils.resetCooldown();
                ToastUtils.showStatusToastRes(getActivity(), R.string.note_locked_tip, true);
                refreshList();
            } else {
                PageUtils.showSetPasswordDialog(getActivity());
            }
        } else if (item.getId() == 2) {
            showFilterDialog();
        }
    }

    /**
     * Shown by onRightClick when no filter is active.
     */
    private void showCategoryMenu(View anchorView) {
        MenuPopup popupMenu = new MenuPopup(getActivity());
        popupMenu.addItem(0, R.string.note_menu_item_edit, R.drawable.ic_menu_listedit_onlight)
                .addItem(1, R.string.note_menu_item_lock, R.drawable.ic_menu_lock_onlight)
                .addItem(2, R.string.note_menu_filter_notes, R.drawable.drawer_filter_onlight)
                .build()
                .setOnItemClickListener(this::handleCategoryMenuAction)
                .show(anchorView);
    }

    /**
     * Shown while a filter is active. The extra "back to notes" item takes id 0, so the remaining
     * ids are shifted by one compared with the category menu.
     */
    private void showFilterMenu(View anchorView) {
        MenuPopup popupMenu = new MenuPopup(getActivity());
        popupMenu.addItem(0, R.string.note_menu_back_to_notes, R.drawable.drawer_note_onlight)
                .addItem(1, R.string.note_menu_item_edit, R.drawable.ic_menu_listedit_onlight)
                .addItem(2, R.string.note_menu_item_lock, R.drawable.ic_menu_lock_onlight)
                .addItem(3, R.string.note_menu_filter_notes, R.drawable.drawer_filter_onlight)
                .build()
                .setOnItemClickListener(this::handleFilterMenuAction)
                .show(anchorView);
    }


    /**
     * resetListMode here is this class's override, which clears the three filter fields before
     * they are set again from the arguments. Callers that pass the fields themselves, such as
     * refreshList, still work, because the argument values were read before the call.
     */
    private void applyFilter(NoteFilterType filterType, List<NoteTag> filterTags, boolean forceApply) {
        resetListMode();
        if (forceApply && this.filterActive && filterType == this.filterType && filterTags.equals(this.filterTags)) {
            return;
        }
        setTitleTextRes(R.string.main_tab_notes);
        filterActive = true;
        this.filterType = filterType;
        this.filterTags = filterTags;
        filterHeader.bindFilter(filterType, filterTags);
        // The filter request goes to the manager with the same type and tags now shown in the
        // header.
        noteManager.showTagsFilter(filterType, filterTags);
    }

    /**
     * Tag mode with a current tag creates the note under that tag; every other case uses
     * currentPage. The guard's Disposable goes into disposables so it can be dropped together with
     * the others. Returning Unit.INSTANCE satisfies the callback type.
     */
    private void createOutlineNote() {
        Disposable disposable = StorageQuotaChecker.guardTypeFiveQuota(getActivity(), activity -> {
            if (getListMode() == ListMode.NOTE_TAG && currentTag != null) {
                NoteMarkdownPageActivity.openOutlineWithTag(requireContext(), getPageName(), currentTag);
            } else
                NoteMarkdownPageActivity.openOutlineWithPage(requireContext(), getPageName(), currentPage);
            return Unit.INSTANCE;
        });
        disposables.add(disposable);
    }


    /**
     * Unlike the outline and mind-map paths, this one opens the editor without a quota guard.
     */
    private void createNote() {
        if (getListMode() == ListMode.NOTE_TAG && currentTag != null) {
            NoteMarkdownPageActivity.openNoteWithTag(requireContext(), getPageName(), currentTag);
        } else
            NoteMarkdownPageActivity.openNoteWithPage(requireContext(), getPageName(), currentPage);
    }

    /**
     * Uses the same type-five quota guard and tag-or-page choice as createOutlineNote.
     */
    private void createMindMapNote() {
        Disposable disposable = StorageQuotaChecker.guardTypeFiveQuota(getActivity(), activity -> {
            if (getListMode() == ListMode.NOTE_TAG && currentTag != null) {
                NoteMarkdownPageActivity.openMindMapWithTag(requireContext(), getPageName(), currentTag);
            } else
                NoteMarkdownPageActivity.openMindMapWithPage(requireContext(), getPageName(), currentPage);
            return Unit.INSTANCE;
        });
        disposables.add(disposable);
    }

    private void openMarkdownNote() {
        if (getListMode() == ListMode.NOTE_TAG && currentTag != null) {
            NoteMarkdownPageActivity.openMarkdownWithTag(requireContext(), getPageName(), currentTag);
        } else
            NoteMarkdownPageActivity.openMarkdownWithPage(requireContext(), getPageName(), currentPage);
    }

    /**
     * Request code 2 here and 1 for flash. Both helpers receive every result in
     * onRequestPermissionsResult, so the codes are what keep the two flows apart.
     */
    private void initVoicePermission() {
        voicePermission = new PermissionHelper<>(this, Manifest.permission.RECORD_AUDIO, 2, "创建语音笔记需要录音权限，是否授予青禾录音权限？", "没有录音权限", new PermissionHelper.PermissionRationale("青禾将会用到您的录音权限", "用于语音输入。"), this::onVoiceNotePermissionGranted);
    }

    /**
     * Once recording is granted, onFlashPermissionGranted runs.
     */
    private void initFlashPermission() {
        flashPermission = new PermissionHelper<>(this, Manifest.permission.RECORD_AUDIO, 1, "创建语音闪记需要录音权限，是否授予青禾录音权限？", "没有录音权限", new PermissionHelper.PermissionRationale("青禾将会用到您的录音权限", "用于语音输入。"), this::onFlashPermissionGranted);
    }

    /**
     * A full collapse is detected when the absolute offset equals the layout height. For example,
     * height 120 and offset -120 count as collapsed and show the line. A pending empty-list
     * collapse is applied once at that point: the search bar stays gone and the line visible, or
     * the bar returns and the line hides. Any other offset hides the line.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
        int absOffset = Math.abs(verticalOffset);
        int totalScrollRange = layout.getHeight();
        if (absOffset == totalScrollRange) {
            titleBarLineLight.setAlpha(1f);
            if (appBarCollapsePending) {
                appBarCollapsePending = false;
                searchBar.setVisibility(searchBarHidden ? View.GONE : View.VISIBLE);
                titleBarLineLight.setAlpha(searchBarHidden ? 1f : 0);
            }
        } else
            titleBarLineLight.setAlpha(0);
    }

    /**
     * The app bar starts collapsed, with no animation, before the listener is attached.
     */
    private void setupAppBarListener() {
        searchBar.setExpanded(false, false);
        searchBar.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
    }

    private void setupVoiceButton() {
        voiceButton.setVisibility(View.VISIBLE);
        voiceButton.setOnClickListener(this::onVoiceClick);
    }

    /**
     * While isStateSaved() is true, setup is deferred and onStart retries it through
     * pendingDrawerSetup. A NoteCategoryFragment already in R.id.note_drawer, for example after
     * recreation, is reused instead of adding a second one.
     */
    private void setupNoteDrawer() {
        // The NoteCategoryFragment goes into the activity's support manager, not this fragment's
        // child manager.
        if (isStateSaved()) {
            pendingDrawerSetup = true;
            return;
        }
        pendingDrawerSetup = false;
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.note_drawer);
        if (fragment instanceof NoteCategoryFragment) {
            noteDrawerFragment = (NoteCategoryFragment) fragment;
        } else {
            noteDrawerFragment = new NoteCategoryFragment();
            fragmentManager.beginTransaction().replace(R.id.note_drawer, noteDrawerFragment).commit();
        }
    }

    /**
     * Only applies with at most one tab. Each call subtracts the tab height from the bottom
     * padding again (200 − 56 gives 144), so it must run once per view; onActivityCreated calls it.
     */
    private void adjustListPadding() {
        if (MainActivity.getTabCountFromFragment(this) > 1) {
            return;
        }
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.tab_height);
        noteRecyclerView.setPadding(noteRecyclerView.getPaddingLeft(), noteRecyclerView.getPaddingTop(), noteRecyclerView.getPaddingRight(), noteRecyclerView.getPaddingBottom() - tabHeight);
    }

    /**
     * Opens a text-input dialog; createFolder receives each dialog callback.
     */
    @OnClick
    public void onNewCateClick() {
        TextInputDialog.create(getActivity()).setTitleRes(R.string.note_input_dialog_title_add_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setListener(this::createFolder).show();
    }

    /**
     * Returns Unit so it fits the Kotlin function type of guardPageCountQuota; the tag-or-page
     * choice is the same as for the editors.
     */
    private Unit startVoiceNoteAdd(FragmentActivity activity) {
        if (getListMode() == ListMode.NOTE_TAG && currentTag != null) {
            NoteVoiceAddActivity.startWithTag(activity, currentTag);
        } else
            NoteVoiceAddActivity.startWithPage(activity, currentPage);
        return Unit.INSTANCE;
    }

    private void requestVoiceNote() {
        voicePermission.ensurePermission();
    }

    private void requestFlashNote() {
        flashPermission.ensurePermission();
    }

    private void onVoiceClick(View view) {
        showVoiceMenu();
    }

    private void onFilterClick(View view) {
        showFilterDialog();
    }

    private void onResetClick(View view) {
        resetToAllNotes();
    }

    /**
     * After recording is granted, the page-count quota guard decides whether the add screen opens;
     * its disposable is kept until onRelease.
     */
    private void onVoiceNotePermissionGranted(String permission, int code) {
        Disposable disposable = StorageQuotaChecker.guardPageCountQuota(getActivity(), this::startVoiceNoteAdd);
        disposables.add(disposable);
    }

    /**
     * Flash notes need a network connection before the quota check. When offline, a toast is shown
     * and nothing is opened.
     */
    private void onFlashPermissionGranted(String permission, int code) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.network_disconnect);
            return;
        }
        Disposable disposable = StorageQuotaChecker.guardDefaultQuota(getActivity(), this::startVoiceShorthand);
        disposables.add(disposable);
    }

    /**
     * Shows the shorthand fragment in the activity's R.id.resize_root_layout container.
     * onDismissEvent later removes the fragment tagged "voice_short_fragment".
     */
    private Unit startVoiceShorthand(FragmentActivity activity) {
        if (getListMode() == ListMode.NOTE_TAG && currentTag != null) {
            VoiceShortFragment.showForTag(getActivity().getSupportFragmentManager(), R.id.resize_root_layout, currentTag);
        } else
            VoiceShortFragment.showForPage(getActivity().getSupportFragmentManager(), R.id.resize_root_layout, currentPage);
        return Unit.INSTANCE;
    }

    @OnClick
    @Optional
    public void onSearchClick() {
        AppUtils.launchActivity(getActivity(), NoteListSearchActivity.class);
        getActivity().overridePendingTransition(R.anim.search_show, 0);
    }

    /**
     * The label shown before the tap decides the mode. If it reads the first literal, edit mode is
     * enabled and the label switches to the second; otherwise edit mode is turned off and the
     * label switches back.
     */
    @OnClick
    public void onEditCateClick() {
        boolean enableEdit = tv_nav_edit_cate.getText().equals("编辑");
        tv_nav_edit_cate.setText(enableEdit ? "完成" : "编辑");
        CategoryManageFragment.Companion.show(getActivity().getSupportFragmentManager(), enableEdit);
    }

    /**
     * Callbacks that are not the finishing one, and empty names, return without dismissing, so the
     * dialog stays open. The created and updated times use one timestamp. broundId becomes the
     * folder's color type. The dialog is dismissed even when noteManager is null.
     */
    private void createFolder(DialogInterface dialog, boolean isFinish, String content, int broundId) {
        if (!isFinish) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        Page folder = Page.newFolder();
        folder.setUserId(UserSession.getUserIdInt());
        folder.setName(content);
        folder.folder().setColorType(broundId);
        folder.setCreatedOn(currentTime);
        folder.setUpdatedOn(currentTime);
        if (noteManager != null) {
            noteManager.createFolder(folder);
        }
        dialog.dismiss();
    }

    /**
     * isNew true means the list is empty. The collapse is animated, and hiding the search bar is
     * deferred to onAppBarOffsetChanged. false shows the bar and hides the line at once.
     */
    private void setTitleBarCollapsed(boolean isNew) {
        searchBarHidden = isNew;
        if (isNew) {
            appBarCollapsePending = true;
            searchBar.setExpanded(false, true);
        } else {
            searchBar.setVisibility(View.VISIBLE);
            titleBarLineLight.setAlpha(0);
        }
    }

    private void handleCategoryRemoved(PageListEvent event) {
        // 视图不在分类模式
        if (getListMode() != ListMode.NOTE_CATEGORY) {
            return;
        }
        // 当前为系统分类, 直接刷新列表
        if (currentPage.folder().isSystemCate()) {
            reloadCurrentCategory();
            return;
        }
        // The list falls back to all notes only when the event's first page matches the current
        // folder; any other deletion leaves the current list as it is.
        if (event.matchesFirst(currentPage)) {
            resetToAllNotes();
        }
    }

    /**
     * The drawer is closed on every state restore, so a recreated view never starts with it open.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        drawerLayout.closeDrawer(noteDrawer);
    }

    /**
     * Runs after the base class has set up mRecyclerView and adapter, which the filter header
     * needs. The drawer scrim color from the theme also becomes the mask color of the activity's
     * TabView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.main_tab_notes);
        setTitleLeftTextRes(R.string.checked_all);
        setTitleRightTextRes(R.string.cancel);
        updateViewsForMode(false, isSubCategory);

        bindResizeLayout();
        int color = AppUtils.getThemeColor(requireContext().getTheme(), R.attr.drawerScrimColor);
        drawerLayout.setScrimColor(color);
        applyTabMask(color);

        fragmentManager = requireActivity().getSupportFragmentManager();

        adjustListPadding();
        setupAppBarListener();
        setupVoiceButton();

        filterHeader = new NoteFilterHeader(mRecyclerView, adapter);
        filterHeader.setTypeClickListener(this::onFilterClick);
        filterHeader.setClearClickListener(this::onResetClick);

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The drawer's data is refreshed each time it opens.
                if (noteDrawerFragment != null)
                    noteDrawerFragment.refreshData();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // The reload requested by a category or tag event happens once the drawer has
                // closed, and the flag makes it one-shot.
                if (pendingNoteListRefresh) {
                    pendingNoteListRefresh = false;
                    switch (getListMode()) {
                        case NOTE_CATEGORY:
                            reloadCurrentCategory();
                            break;
                        case NOTE_TAG:
                            reloadCurrentTag();
                            break;
                        default:
                            break;
                    }
                }
                // Runs on every close and pops one entry from the activity's back stack when one
                // exists.
                popDrawerFragment();
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (drawerSlideListener != null) {
                    // The content moves with the drawer: width 300 and slideOffset 0.5 give a
                    // shift of 150 px. The listener receives both the pixel shift and the raw
                    // offset.
                    float translation = noteDrawer.getWidth() * slideOffset;
                    contentLayout.setTranslationX(translation);
                    drawerSlideListener.onSlide(translation);
                    drawerSlideListener.onSlideEnd(slideOffset);
                }
            }
        });
    }

    private void popDrawerFragment() {
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            fragmentManager.popBackStack();
        }
    }


    /**
     * Does nothing when the fragment is detached or the activity has no R.id.tab_view.
     */
    private void applyTabMask(@ColorInt int maskColor) {
        Activity activity = getActivity();
        if (activity == null) return;
        TabView tabView = activity.findViewById(R.id.tab_view);
        if (tabView == null) return;
        tabView.setMaskColor(maskColor);
    }

    /**
     * The dark theme hides the light title line and lets the scroll listener manage the lines;
     * other themes keep the line shown. Always returns false.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, @Nullable String tag) {
        if (themeAttrs.getThemeId() == AppSettings.THEME_MODE_DARK) {
            titleBarLineLight.setAlpha(0);
            scrollLineHidden = true;
        } else {
            titleBarLineLight.setAlpha(1);
            scrollLineHidden = false;
        }
        addScrollListener();
        return false;
    }

    @Override
    protected void onBackClick() {

    }

    /**
     * Category labels are turned on for the filtered results, the data is replaced, and the empty
     * view is shown only when no page matched.
     */
    @Override
    public void onPagesFiltered(List<Page> pages) {
        adapter.setShowCategory(true);
        adapter.replaceData(pages);
        if (emptyView != null)
            emptyView.setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaving any list mode also drops the filter, before the base class resets its own state.
     */
    @Override
    protected void resetListMode() {
        filterActive = false;
        resetFilterState();
        super.resetListMode();
    }

    /**
     * A tag selection replaces any active filter in the same way.
     */
    @Override
    protected void setTagFilter(NoteTag tag) {
        filterActive = false;
        resetFilterState();
        super.setTagFilter(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.onThemeChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pendingDrawerSetup) {
            setupNoteDrawer();
        }
    }

    /**
     * The theme refresh runs only when the tab becomes visible with at least one item in the
     * adapter.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            NotePageAdapter adapter = this.adapter;
            if (adapter != null && adapter.getItemCount() > 0) {
                this.adapter.onThemeChanged();
            }
        }
    }

    /**
     * An empty folder collapses the title bar and hides the search bar. Any filter is then
     * dropped, because a folder load replaced the list.
     */
    @Override
    public void onFolderPagesLoaded(Long categoryId, List<Page> categoryPages) {
        super.onFolderPagesLoaded(categoryId, categoryPages);
        setTitleBarCollapsed(categoryPages.isEmpty());
        clearPendingFilter();
    }

    @Override
    public void onTagPagesLoaded(NoteTag tag, List<Page> pages) {
        super.onTagPagesLoaded(tag, pages);
        clearPendingFilter();
    }

    /**
     * filterType is set to null here, not ALL, and stays null until resetFilterState or
     * applyFilter sets it; showFilterDialog passes whatever is current.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.SlideListener) {
            drawerSlideListener = (BaseFragment.SlideListener) context;
        }
        filterType = null;
        filterTags = Collections.emptyList();
    }

    /**
     * The drawer is locked closed during batch mode and unlocked after it.
     */
    @Override
    protected void setBatchMode(Page page, boolean isBatchMode) {
        super.setBatchMode(page, isBatchMode);

        updateViewsForMode(isBatchMode, isSubCategory);

        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(isBatchMode ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Batch mode shows the left and right title texts, which onActivityCreated sets to select-all
     * and cancel, and hides the more, voice and drawer buttons; normal mode reverses each of
     * these.
     */
    private void updateViewsForMode(boolean isBatchMode, boolean isSubCategory) {
        this.isSubCategory = isSubCategory;
        if (isBatchMode) {
            showLeftTitle();
            showRightText();
            ivNavMore.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            drawerOpenButton.setVisibility(View.GONE);
        } else {
            hideLeftText();
            hideRightText();
            ivNavMore.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
            drawerOpenButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title bar collapses only if the adapter still reports zero items after the add.
     */
    @Override
    public void onPageAdded(Page page) {
        super.onPageAdded(page);
        setTitleBarCollapsed(adapter.getItemCount() == 0);
    }

    /**
     * While a filter is active, the current filter is applied again instead of the base reload.
     */
    @Override
    protected void refreshList() {
        if (filterActive) {
            applyFilter(filterType, filterTags, false);
            return;
        }
        super.refreshList();
    }

    @Override
    public void onPageDeleted(Page page) {
        ToastUtils.showSuccessToast(getActivity(), "分类已创建");
        PageEvent.post(page);
    }

    @Override
    public void onDeleteError(Throwable e) {
        // The failure toast shows the exception's message.
        ToastUtils.showFailureToast(getActivity(), e.getMessage());
    }

    /**
     * disposables, currentPage and countViewModel must exist before the observer and the
     * permission callbacks can use them. The permission helpers must exist before
     * onRequestPermissionsResult can forward results to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        currentPage = Page.Folder.all();
        countViewModel = CountViewModel.obtain(requireActivity());
        initVoicePermission();
        initFlashPermission();
        // observeFolderChanges then runs once for each view the fragment creates.
        getViewLifecycleOwnerLiveData().observe(this, this::observeFolderChanges);
        // May be deferred to onStart if state is already saved.
        setupNoteDrawer();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // CompositeDisposable.clear disposes every held subscription and keeps the container
        // usable, so later guards can still be added.
        disposables.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        voicePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flashPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Fragment getHostFragment() {
        // The permission helpers run their requests through this fragment.
        return this;
    }

    /**
     * Returns true only when the call was consumed by closing an open drawer.
     */
    @Override
    public boolean useCustomTitle() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(noteDrawer)) {
            drawerLayout.closeDrawer(noteDrawer);
            return true;
        }
        return false;
    }

    /**
     * Uses EventBus's default POSTING thread. Only the dismiss event with the matching tag is
     * handled, and the shorthand fragment is removed only if it is still present.
     */
    @Subscribe
    public void onDismissEvent(VipLimitFragment.DismissEvent event) {
        if (!event.getTag().equals("close_note_voice_short_fragment"))
            return;
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("voice_short_fragment");
        if (fragment instanceof VoiceShortFragment) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }

    }

    /**
     * Maps the type string to a creation path; both voice types pass through their permission
     * helper first, and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateNoteEvent(NoteTypeEvent event) {
        switch (event.getNoteType()) {
            case "voice_flash":
                requestFlashNote();
                break;
            case "voice_note":
                requestVoiceNote();
                break;
            case "note":
                createNote();
                break;
            case "outline":
                createOutlineNote();
                break;
            case "mind-map":
                createMindMapNote();
                break;
            case "markdown":
                openMarkdownNote();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the shown folder in place, title included, without reloading the list. The event's
     * page replaces currentPage only when it targets the current folder and is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCategoryChangeEvent(PageComparator event) {
        // 过滤视图不处理
        if (filterActive) {
            return;
        }
        // 视图不在分类模式
        if (getListMode() != ListMode.NOTE_CATEGORY) {
            return;
        }
        // 不影响当前分类
        if (!event.isSamePage(currentPage)) {
            return;
        }
        if (event.page == null) {
            return;
        }
        currentPage = event.page;
        if (currentPage.folder().isAll())
            setTitleTextRes(R.string.note_main_title);
        else
            setTitleText(currentPage.folder().getNameSafe());
        updateViewsForMode(false, !currentPage.folder().isAll());
    }

    /**
     * While filtering, the filter is re-applied with a copy of its tags; otherwise the category
     * removal is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCategoryDeleteEvent(PageListEvent event) {
        if (filterActive) {
            applyFilter(filterType, new ArrayList<>(filterTags), false);
            return;
        }
        handleCategoryRemoved(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteDetailChangedEvent(NoteDetailChangedEvent event) {
        throw null;
    }

    /**
     * The list is refreshed when the event's value is true or a push is pending. Category mode
     * goes through refreshList, tag mode reloads the tag, and any other mode does nothing. The
     * pending flag is cleared either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEntitySyncResultEvent(LockFlag event) {
        if (event.getValue() || syncPending) {
            switch (getListMode()) {
                case NOTE_CATEGORY:
                    refreshList();
                    break;
                case NOTE_TAG:
                    reloadCurrentTag();
                    break;
            }
        }
        if (syncPending) {
            syncPending = false;
        }
    }

    /**
     * resetListMode clears any filter. currentPage is assigned even when it is null, and in that
     * case the title and refresh flag are left untouched. The reload waits for the drawer-closed
     * listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteListByCategoryEvent(PageUpdateEvent event) {
        resetListMode();
        // 收回抽屉
        drawerLayout.closeDrawer(noteDrawer);

        Page page = event.getPage();
        currentPage = page;
        if (page == null) {
            return;
        }
        pendingNoteListRefresh = true;
        if (page.folder().isAll())
            setTitleTextRes(R.string.note_main_title);
        else
            setTitleText(page.folder().getNameSafe());
        updateViewsForMode(false, !page.folder().isAll());
    }

    /**
     * setTagFilter, through this class's override, also clears any filter. The title becomes the
     * tag name, and the view counts as a sub-category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteListByTagEvent(NoteTagEvent event) {
        drawerLayout.closeDrawer(noteDrawer);
        currentTag = event.getTag();

        pendingNoteListRefresh = true;
        setTagFilter(currentTag);

        setTitleText(currentTag.getName());
        updateViewsForMode(false, true);
    }

    /**
     * Events tagged with this fragment's log tag are skipped; every other move refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteMoveCompleteEvent(TagEvent event) {
        if (!"NotesFragment".equals(event.getTag())) {
            refreshList();
        }
    }

    /**
     * Marks a pending push both here and in SyncManager's pending flags, so the next sync result
     * forces a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotePendingPushEvent(EmptyNoteEvent event) {
        syncPending = true;
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * Deleted tags are removed from a copy of the filter tags and the filter is re-applied: filter
     * [A, B] with [B] deleted becomes [A]. Without a filter, a tag view whose tag was deleted
     * returns to all notes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteTagDeleteEvent(NoteTagListEvent event) {
        if (filterActive) {
            List<NoteTag> updated = new ArrayList<>(filterTags);
            updated.removeAll(event.getTags());
            applyFilter(filterType, updated, false);
            return;
        }
        if (getListMode() == ListMode.NOTE_TAG && event.getTags().contains(currentTag)) {
            resetToAllNotes();
        }
    }

    /**
     * Select mode takes precedence: the right button then leaves batch mode. Otherwise it opens
     * the filter menu or the category menu, depending on filterActive.
     */
    @Override
    protected void onRightClick(View v) {
        if (adapter.isSelectMode()) {
            setBatchMode(null, false);
        } else if (filterActive) {
            showFilterMenu(v);
        } else {
            showCategoryMenu(v);
        }
    }

    @Override
    protected void onLeftClick(View v) {
        // The left text is shown only in batch mode, where it selects every item.
        adapter.selectAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEvent(LogoutEvent event) {
        // Logging out reloads the current list through refreshList, so an active filter is
        // re-applied.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeCreateEvent(HomeCreateEvent event) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseDrawerEvent(CloseDrawerEvent event) {
        // The event can arrive before the views are bound, hence the null checks.
        if (drawerLayout != null && noteDrawer != null)
            drawerLayout.closeDrawer(noteDrawer);
    }


    @Override
    public boolean isHomeSelected() {
        return HomeTabBinder.isHomeTab(this);
    }
}
