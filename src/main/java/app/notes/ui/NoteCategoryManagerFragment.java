/*
 * Shows the user's non-system note categories in a list where they can be selected, added, edited
 * and deleted, and closes itself with a slide-out animation. User actions open dialogs or menus,
 * and the chosen action goes to NotePagePresenter. The presenter answers through the
 * view-interface callbacks here, which set categoriesChanged, usually reload the list with
 * loadCategoriesWithAllFolder and post bus events. getCategoriesComplete then filters out system
 * categories and refills the adapter. EventBus subscriptions, registered once per view lifecycle,
 * trigger the same reload. When the fragment is destroyed for good, it releases the presenter and,
 * if anything changed, posts NoteCategoryListChangedEvent.
 */
package app.notes.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;
import app.file.util.EventBusBinder;
import app.file.util.ViewHeightUtil;
import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.mindmap.keyboard.TextInputDialog;
import app.note.adapter.NoteCategoryManagerAdapter;
import event.NoteCategoryListChangedEvent;
import app.note.event.NotesRefreshEvent;
import app.note.event.PageComparator;
import app.note.event.PageEvent;
import app.note.event.PageListEvent;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageDeleteView;
import app.notes.mvp.PageListLoadView;
import app.notes.mvp.PageLoadView;
import app.notes.mvp.PagesLoadView;
import app.state.NotebookSyncResultEvent;
import app.viewmodel2.CountViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.fragment.NoteCateDeleteOptDialog;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.assistant.android.widget.TransitionLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventBusHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as the presenter's view for category, page-delete and page-load results, so every presenter
 * callback below runs on this instance.
 */
public final class NoteCategoryManagerFragment extends NoteBaseFragment implements CategoryView, PageDeleteView, PageLoadView, PagesLoadView, PageListLoadView {

    /**
     * Built with this fragment as its view, so its results come back through the callback methods
     * of this class.
     */
    private final NotePagePresenter presenter = new NotePagePresenter(this);
    private CountViewModel mNavigationBarViewModel;
    private NoteCategoryManagerAdapter categoryAdapter = new NoteCategoryManagerAdapter();
    /**
     * Starts empty; may be preset through setCategories before onActivityCreated, and is replaced
     * by each filtered result of getCategoriesComplete.
     */
    private List<? extends Page> categories = CollectionsKt.emptyList();
    private View outsideArea;
    private TransitionLayout transitionLayout;
    private View bottomSpace;
    private RecyclerView rvNoteCategoryList;
    private TextView tvDeleteSelected;
    /**
     * Set once dismissal begins so the exit animation and the fragment removal run at most once,
     * however many close paths fire.
     */
    private boolean transitionStarted;
    /**
     * Records whether anything may have changed while this screen was open; onDestroy reads it to
     * decide whether to post NoteCategoryListChangedEvent.
     */
    private boolean categoriesChanged;

    /**
     * Click target for the area outside the panel; tapping there closes the screen the same way as
     * the title-bar button.
     */
    private static final void onOutsideAreaClick(NoteCategoryManagerFragment noteCategoryManagerFragment, View view) {
        Intrinsics.checkNotNullParameter(noteCategoryManagerFragment, "this$0");
        noteCategoryManagerFragment.dismissWithTransition();
    }

    /**
     * Second and later calls return at once. The first call hands removeSelf to the transition
     * layout as its callback, so removal is left to the layout instead of happening here.
     */
    private final void dismissWithTransition() {
        if (transitionStarted) {
            return;
        }
        transitionStarted = true;
        TransitionLayout transitionLayout = this.transitionLayout;
        if (transitionLayout == null) {
            // This call throws, so the null assignment after it is never reached; the same guard
            // pattern recurs for every late-bound view field.
            Intrinsics.throwUninitializedPropertyAccessException("transitionLayout");
            transitionLayout = null;
        }
        transitionLayout.startTransition(() -> removeSelf(this));
    }

    private static final void removeSelf(NoteCategoryManagerFragment noteCategoryManagerFragment) {
        Intrinsics.checkNotNullParameter(noteCategoryManagerFragment, "this$0");
        // Commits a remove transaction on the parent manager; the actual destruction then drives
        // onDestroy, which checks isRemoving.
        noteCategoryManagerFragment.getParentFragmentManager().beginTransaction().remove(noteCategoryManagerFragment).commit();
    }

    /**
     * Requires onViewCreated to have bound rvNoteCategoryList and tvDeleteSelected first;
     * otherwise the guards below throw.
     */
    private final void initCategoryViews() {
        setTitleLeftText("全选");
        setTitleRightText("完成");
        RecyclerView recyclerView = this.rvNoteCategoryList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvNoteCategoryList");
            recyclerView = null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView recyclerView2 = this.rvNoteCategoryList;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvNoteCategoryList");
            recyclerView2 = null;
        }
        recyclerView2.setAdapter(this.categoryAdapter);

        TextView textView = tvDeleteSelected;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDeleteSelected");
            textView = null;
        }
        textView.setOnClickListener(view -> onDeleteClick(this, view));

        // The left title text is the select-all button's label, so this keeps it matching the
        // current selection.
        categoryAdapter.setOnAllSelectedListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isAll) {
                setLeftTitleText(NoteCategoryManagerFragment.this, isAll ? "取消全选" : "全选");
                return Unit.INSTANCE;
            }
        });

        categoryAdapter.setOnMenuClickListener(new Function2<Page, View, Unit>() {
            @Override
            public Unit invoke(Page page, View v) {
                Intrinsics.checkNotNullParameter(page, "noteCategory");
                Intrinsics.checkNotNullParameter(v, "view");
                showCategoryMenu(page, v);
                return Unit.INSTANCE;
            }
        });

        // Whenever the adapter reports a non-empty page list through this listener, that list goes
        // to presenter.removePages; an empty list causes no presenter call.
        this.categoryAdapter.setOnSelectionChangedListener(new Function1<List<? extends Page>, Unit>() {
            @Override
            public Unit invoke(List<? extends Page> pages) {
                Intrinsics.checkNotNullParameter(pages, "it");
                if (!pages.isEmpty()) {
                    presenter.removePages((List<Page>) pages);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The delete button first checks for a selection: with none selected it only shows a failure
     * toast and no dialog opens.
     */
    private static final void onDeleteClick(NoteCategoryManagerFragment noteCategoryManagerFragment, View view) {
        Intrinsics.checkNotNullParameter(noteCategoryManagerFragment, "this$0");
        if (noteCategoryManagerFragment.categoryAdapter.hasSelection()) {
            noteCategoryManagerFragment.showDeleteSelectedDialog();
        } else {
            ToastUtils.showFailureToast(noteCategoryManagerFragment.requireContext(), "没有选中的分类");
        }
    }

    /**
     * Uses the parent page's local id to choose the mode. An id of 0 or less shows the top-level
     * title and creates a root folder. For example, id 5 shows the sub-category title and links
     * the new folder to local parent 5 and to the parent's page id.
     */
    private final void showAddCategoryDialog(final Page page) {
        Long id2 = page.getId();
        // Throws if the page has no local id, so both the title choice and the parent link rely on
        // a saved page.
        Intrinsics.checkNotNull(id2);
        TextInputDialog.create(requireActivity())
                .setTitleRes(id2 <= 0 ? R.string.note_input_dialog_title_add_cate : R.string.note_input_dialog_title_add_sub_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setListener(new TextInputDialog.OnInputConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull DialogInterface dialog, boolean confirm, @Nullable String inputText, int colorType) {
                        Intrinsics.checkNotNullParameter(dialog, "dialog");
                        if (!confirm) {
                            return;
                        }
                        // Null or empty input returns without dismissing, so the dialog stays open
                        // and nothing is created.
                        if (TextUtils.isEmpty(inputText)) {
                            return;
                        }
                        // One timestamp serves as both the creation time and the update time, so a
                        // new folder starts with equal values.
                        long time = System.currentTimeMillis();
                        Page newCategory = Page.newFolder();
                        newCategory.setUserId(UserSession.getUserIdInt());
                        newCategory.setName(inputText);
                        newCategory.folder().setColorType(colorType);
                        newCategory.setCreatedOn(time);
                        newCategory.setUpdatedOn(time);
                        Long id = page.getId();
                        Intrinsics.checkNotNull(id);
                        // Only positive ids get parent links; otherwise the parent fields keep
                        // whatever Page.newFolder set.
                        if (id > 0L) {
                            newCategory.setLocalParentId(page.getId());
                            newCategory.setParentId(page.getPageId());
                        }
                        // The result arrives later through onPageLoaded(Page), which reloads the
                        // list; dismissing comes after handing off the page.
                        presenter.createPage(newCategory);
                        dialog.dismiss();
                    }

                }).show();
    }

    private final void showDeleteCategoryDialog(final Page category) {
        NoteCateDeleteOptDialog deleteDialog = new NoteCateDeleteOptDialog();
        deleteDialog.setOptListener(new BaseBottomOptDialog.OptListener() {
            @Override
            public void onOptionSelected(BaseBottomOptDialog dialog, int option) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.close();
                // Passes the option picked in the bottom dialog through unchanged, together with
                // the category's own user id.
                presenter.deleteFolder(category, category.getUserId(), option);
            }

            @Override
            public void onCancel() {
            }
        }).showIn(requireActivity().getSupportFragmentManager());
    }

    /**
     * Bulk variant of the delete dialog: the chosen option applies to every selected category at
     * once.
     */
    private final void showDeleteSelectedDialog() {
        NoteCateDeleteOptDialog dialog = new NoteCateDeleteOptDialog();
        dialog.setOptListener(new BaseBottomOptDialog.OptListener() {
            @Override
            public void onOptionSelected(BaseBottomOptDialog dialog, int option) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.close();
                // The selection is read after the dialog closes, so an empty selection at that
                // point makes the choice a no-op.
                List<Page> selectedPages = NoteCategoryManagerFragment.this.categoryAdapter.getSelectedPages();
                if (selectedPages.isEmpty()) {
                    return;
                }
                // Clears the adapter's selection only after the selected list is in hand; the user
                // id of the first selected page is used for the whole batch.
                categoryAdapter.clearSelection();
                presenter.reorderPages(selectedPages, selectedPages.get(0).getUserId(), option);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showIn(requireActivity().getSupportFragmentManager());
    }

    /**
     * Opens the text dialog prefilled with the current name and color, and edits the given Page
     * object in place.
     */
    private final void showEditCategoryDialog(final Page item) {
        TextInputDialog.create(requireActivity())
                .setTitleRes(R.string.note_input_dialog_title_edit_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setInitialText(item.getName())
                .setColorType(item.folder().getColorType())
                .setListener(new TextInputDialog.OnInputConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull DialogInterface dialog, boolean confirm, @NonNull String inputText, int colorType) {
                        Intrinsics.checkNotNullParameter(dialog, "dialog");
                        Intrinsics.checkNotNullParameter(inputText, "inputText");
                        if (confirm && !TextUtils.isEmpty(inputText)) {
                            // If both name and color are unchanged, it only dismisses, so no
                            // update request or reload happens.
                            if (Intrinsics.areEqual(item.getName(), inputText) && item.folder().getColorType() == colorType) {
                                dialog.dismiss();
                            } else {
                                // Mutates the shared item before the presenter call, so the
                                // adapter's copy shows the new values even before any reload.
                                item.setName(inputText);
                                item.folder().setColorType(colorType);
                                item.setUpdatedOn(System.currentTimeMillis());
                                presenter.updatePage(item);
                                dialog.dismiss();
                            }
                        }
                    }

                }).show();

    }

    /**
     * Menu item ids 0, 1 and 2 must match the cases in onCategoryMenuItemSelected: add
     * sub-category, edit and delete.
     */
    private final void showCategoryMenu(final Page cate, View view) {
        MenuPopup menuPopup = new MenuPopup(getActivity());
        menuPopup.addItem(0, "添加子分类", R.drawable.drawer_newsort_onlight)
                .addItem(1, "编辑分类", R.drawable.ic_menu_listedit_onlight)
                .addItem(2, "删除分类", R.drawable.ic_menu_delete_onlight)
                .build()
                .setListener(item -> onCategoryMenuItemSelected(this, cate, item))
                .showWithMask(view);
    }

    private static final void onCategoryMenuItemSelected(NoteCategoryManagerFragment noteCategoryManagerFragment, Page category, PopMenuItem item) {
        Intrinsics.checkNotNullParameter(noteCategoryManagerFragment, "this$0");
        Intrinsics.checkNotNullParameter(category, "$cate");
        // Any other id falls through the switch and does nothing.
        switch (item.getId()) {
            case 0:
                noteCategoryManagerFragment.showAddCategoryDialog(category);
                break;
            case 1:
                noteCategoryManagerFragment.showEditCategoryDialog(category);
                break;
            case 2:
                noteCategoryManagerFragment.showDeleteCategoryDialog(category);
                break;
        }
    }

    /**
     * Passes a LiveData value into a Kotlin Function1; used by observeNavigationHeight.
     */
    private static final void forwardNavigationValue(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }

    /**
     * Same forwarding as forwardNavigationValue, used for the view-lifecycle-owner observer in
     * onActivityCreated.
     */
    private static final void forwardCategoryValue(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }

    /**
     * The first call starts the dismiss transition and returns true; once the transition has
     * started it returns false.
     */
    @Override
    public boolean useCustomTitle() {
        if (transitionStarted) {
            return false;
        }
        dismissWithTransition();
        return true;
    }

    /**
     * Hands the outside-area view to the base class as the title bar.
     */
    @Override
    protected View getTitleBar() {
        View view = this.outsideArea;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outsideArea");
            view = null;
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_category_manager;
    }

    /**
     * The right title button ("完成") closes the screen the same way as tapping outside.
     */
    @Override
    protected void onRightClick(View view) {
        dismissWithTransition();
    }

    @Override
    public void onPageLoaded(Page category) {
        Intrinsics.checkNotNullParameter(category, "category");
        // Every callback marks a change, even on error, so closing after any presenter result
        // posts NoteCategoryListChangedEvent.
        categoriesChanged = true;
        // Reloads the list, then posts PageComparator. This fragment itself subscribes to
        // PageComparator, so while it is registered a second reload follows through
        // onNoteCategoryChangeEvent.
        presenter.loadCategoriesWithAllFolder(UserSession.getAppToken(), false);
        EventBusHelper.postEvent(new PageComparator(category));
        // Also refreshes the home-screen note widgets so they show the changed category.
        WMNoteAppWidgetProvider.updateWidgets(false);
    }

    /**
     * Only marks a change; it neither reloads nor shows a toast.
     */
    @Override
    public void onPagesLoaded(Iterable<? extends Page> pages) {
        categoriesChanged = true;
    }

    /**
     * Called when a single folder delete succeeds: shows a success toast and reloads using the
     * user id string.
     */
    @Override
    public void onPageDeleted(Page category) {
        Intrinsics.checkNotNullParameter(category, "category");
        categoriesChanged = true;
        ToastUtils.showSuccessToast(getActivity(), "分类已创建");
        presenter.loadCategoriesWithAllFolder(UserSession.getUserIdString(), false);
    }

    @Override
    public void onDeleteError(Throwable error) {
        categoriesChanged = true;
        // A null error yields a null toast message rather than a crash; the other error callbacks
        // below handle null the same way.
        ToastUtils.showFailureToast(getActivity(), error != null ? error.getMessage() : null);
    }

    @Override
    public void onPagesLoadError(Throwable error) {
        categoriesChanged = true;
        ToastUtils.showFailureToast(getActivity(), error != null ? error.getMessage() : null);
    }


    /**
     * Besides reloading, it posts a notes refresh, publishes the whole returned list through
     * PageListEvent and refreshes the widgets.
     */
    @Override
    public void onPageListLoaded(List<Page> categoryList, int userId) {
        Intrinsics.checkNotNullParameter(categoryList, "categoryList");
        categoriesChanged = true;
        ToastUtils.showSuccessToast(getActivity(), "分类已删除");
        presenter.loadCategoriesWithAllFolder(UserSession.getUserIdString(), false);
        NotesRefreshEvent.post();

        PageListEvent.Companion.postList(categoryList);
        WMNoteAppWidgetProvider.refreshWidgets();
    }

    @Override
    public void onListError(Throwable error) {
        categoriesChanged = true;
        ToastUtils.showFailureToast(getActivity(), error != null ? error.getMessage() : null);
    }

    /**
     * Same sequence as onPageListLoaded, but posts a single-page PageListEvent instead of the
     * list.
     */
    @Override
    public void onPageLoaded(Page category, int userId) {
        Intrinsics.checkNotNullParameter(category, "category");
        categoriesChanged = true;
        ToastUtils.showSuccessToast(getActivity(), "分类已删除");
        presenter.loadCategoriesWithAllFolder(UserSession.getUserIdString(), false);
        NotesRefreshEvent.post();
        PageListEvent.Companion.post(category);
        WMNoteAppWidgetProvider.refreshWidgets();
    }

    @Override
    public void onPageLoadError(Throwable error) {
        categoriesChanged = true;
        ToastUtils.showFailureToast(getActivity(), error != null ? error.getMessage() : null);
    }

    /**
     * Binds every view field before calling initCategoryViews, setupTransition and
     * bindOutsideClick, because each of those reads these fields and throws if one is unset.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View findViewById = requireViewInContent(R.id.outside_area);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewByIdNoNull(...)");
        outsideArea = findViewById;
        View findViewById2 = requireViewInContent(R.id.transition_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewByIdNoNull(...)");
        transitionLayout = (TransitionLayout) findViewById2;
        View findViewById3 = requireViewInContent(R.id.bottom_space);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewByIdNoNull(...)");
        bottomSpace = findViewById3;
        View findViewById4 = requireViewInContent(R.id.rv_note_category_list);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewByIdNoNull(...)");
        rvNoteCategoryList = (RecyclerView) findViewById4;
        View findViewById5 = requireViewInContent(R.id.tv_delete_selected);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewByIdNoNull(...)");
        tvDeleteSelected = (TextView) findViewById5;
        initCategoryViews();
        setupTransition();
        bindOutsideClick();
    }

    /**
     * Runs after the views exist. It creates the view model here so it is ready before the
     * view-lifecycle observer below calls bindNavigationBar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNavigationBarViewModel = CountViewModel.factory.create(requireActivity());
        // Drops system categories from any preset list before showing it, matching the filter used
        // in getCategoriesComplete.
        Collection<Page> nonSystemCategories = new ArrayList<>();
        for (Page page : categories) {
            if (!page.folder().isSystemCate()) {
                nonSystemCategories.add(page);
            }
        }
        categoryAdapter.setData(CollectionsKt.toMutableList(nonSystemCategories));
        Function1<LifecycleOwner, Unit> onViewLifecycleOwner = new Function1<LifecycleOwner, Unit>() {
            @Override
            public Unit invoke(LifecycleOwner lifecycleOwner) {
                if (lifecycleOwner != null) {
                    bindNavigationBar(NoteCategoryManagerFragment.this, lifecycleOwner);
                    EventBusBinder.registerEventBus(NoteCategoryManagerFragment.this, lifecycleOwner);
                }
                return Unit.INSTANCE;
            }
        };
        // Each new view lifecycle owner gets a bar-height observer and an EventBus registration
        // tied to it; a null owner, reported when the view is destroyed, is skipped.
        getViewLifecycleOwnerLiveData().observe(this, value -> forwardCategoryValue(onViewLifecycleOwner, value));
        // Asks the presenter only when no list was preset, so a caller that used setCategories
        // skips the first network or database load.
        if (categories.isEmpty()) {
            presenter.loadCategoriesWithAllFolder(UserSession.getUserIdString(), false);
        }

    }

    /**
     * Null input becomes an empty list. Otherwise system categories are removed; for example,
     * [A(system), B, C] becomes [B, C]. The filtered list is stored in categories and a mutable
     * copy goes to the adapter.
     */
    @Override
    public void getCategoriesComplete(List<Page> categoryList) {
        List result;
        if (categoryList != null) {
            Iterable iterable = (Iterable) categoryList;
            Collection destination = new ArrayList();
            for (Object element : iterable) {
                if (!((Page) element).folder().isSystemCate()) {
                    destination.add(element);
                }
            }
            result = (List) destination;
        } else {
            result = CollectionsKt.emptyList();
        }
        List<Page> result2 = result;
        categories = result2;
        this.categoryAdapter.setData(CollectionsKt.toMutableList(result2));
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> categoryList) {
    }

    /**
     * The left title button toggles: clear when everything is selected, otherwise select all. The
     * adapter's all-selected listener then updates the label.
     */
    @Override
    protected void onLeftClick(View view) {
        if (categoryAdapter.isAllSelected()) {
            categoryAdapter.clearSelection();
        } else {
            categoryAdapter.selectAll();
        }
    }

    /**
     * Stores a read-only copy. It affects what is shown only if called before onActivityCreated,
     * which reads the field once; a non-empty list also suppresses the initial load.
     */
    public final void setCategories(final List<? extends Page> list) {
        Intrinsics.checkNotNullParameter(list, "ls");
        categories = CollectionsKt.toList(list);
    }

    public static final View getBottomSpace(NoteCategoryManagerFragment $this) {
        return $this.bottomSpace;
    }

    public static final NoteCategoryManagerAdapter getCategoryAdapter(NoteCategoryManagerFragment $this) {
        return $this.categoryAdapter;
    }

    /**
     * This subscriber and the two below mark a change and reload the list; they receive events
     * only while registered for the current view lifecycle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryAddEvent(PageEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        categoriesChanged = true;
        presenter.loadCategoriesWithAllFolder(UserSession.getAppToken(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryChangeEvent(PageComparator event) {
        Intrinsics.checkNotNullParameter(event, "event");
        categoriesChanged = true;
        presenter.loadCategoriesWithAllFolder(UserSession.getAppToken(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteListUpdateEvent(NotesRefreshEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        categoriesChanged = true;
        presenter.loadCategoriesWithAllFolder(UserSession.getAppToken(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNotebookSyncResultEvent(NotebookSyncResultEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        throw null;
    }


    /**
     * Config-change destruction returns early. Only real removal or a finishing activity releases
     * the presenter and may post NoteCategoryListChangedEvent, so listeners refresh once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        boolean leavingForGood;
        if (isRemoving() || (activity != null && activity.isFinishing())) {
            leavingForGood = true;
        } else {
            leavingForGood = false;
        }
        if (!leavingForGood) {
            return;
        }

        presenter.release();
        if (categoriesChanged) {
            EventBusHelper.postEvent(new NoteCategoryListChangedEvent());
        }
    }

    /**
     * Must run after onViewCreated binds outsideArea.
     */
    private final void bindOutsideClick() {
        View view = this.outsideArea;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outsideArea");
            view = null;
        }
        view.setOnClickListener(clicked -> onOutsideAreaClick(this, clicked));
    }

    private final void setupTransition() {
        TransitionLayout transitionLayout = this.transitionLayout;
        if (transitionLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionLayout");
            transitionLayout = null;
        }
        // Installs the vertical slide animations that dismissWithTransition relies on for its
        // exit.
        transitionLayout.setTransitionFactory(new SlideTransitionFactory());
    }

    /**
     * Sets bottomSpace to the latest value of the view model's second count. It is observed
     * against the given view lifecycle owner, so the observer stops when that view is destroyed.
     */
    private final void observeNavigationHeight(LifecycleOwner lifecycleOwner) {
        CountViewModel countViewModel = this.mNavigationBarViewModel;
        if (countViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNavigationBarViewModel");
            countViewModel = null;
        }
        LiveData secondCount = countViewModel.getSecondCount();
        Function1<Integer, Unit> applyNavigationHeight = new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer navHeight) {
                View bottomSpace = getBottomSpace(NoteCategoryManagerFragment.this);
                if (bottomSpace == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSpace");
                    bottomSpace = null;
                }
                ViewHeightUtil.setHeight(bottomSpace, navHeight);
                return Unit.INSTANCE;
            }
        };
        // Uses the view lifecycle owner, not the fragment, so a recreated view does not keep
        // updating a stale bottomSpace.
        secondCount.observe(lifecycleOwner, (height) -> forwardNavigationValue(applyNavigationHeight, height));
    }

    /**
     * Static bridge so the anonymous listener classes above can reach the protected title setter.
     */
    public static final void setLeftTitleText(NoteCategoryManagerFragment $this, String msg) {
        $this.setTitleLeftText(msg);
    }

    public static final void openCategoryMenu(NoteCategoryManagerFragment $this, Page item, View view) {
        $this.showCategoryMenu(item, view);
    }

    public static final NotePagePresenter getPresenter(NoteCategoryManagerFragment $this) {
        return $this.presenter;
    }

    public static final void bindNavigationBar(NoteCategoryManagerFragment $this, LifecycleOwner lifecycleOwner) {
        $this.observeNavigationHeight(lifecycleOwner);
    }

}
