/*
 * Drawer listing note categories in a RecyclerView, filled from what NotePagePresenter loads.
 * Categories are loaded on start, reloaded on a PageComparator event from the EventBus, and
 * reloaded after a page is deleted. Tapping a category either opens the deleted-notes list or
 * posts PageUpdateEvent with the chosen page. A tap anywhere on the list, and the search, manage
 * and settings buttons, post CloseDrawerEvent. The add button opens a text dialog that creates a
 * folder. The presenter and the EventBus registration are set up in onActivityCreated and released
 * in onDestroyView.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.base.util.UserSession;
import app.mindmap.keyboard.TextInputDialog;
import app.note.adapter.DrawerCategoryAdapter;
import app.note.event.CloseDrawerEvent;
import app.note.event.PageComparator;
import app.note.event.PageUpdateEvent;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageDeleteView;
import app.notes.mvp.PageListView;
import app.notes.ui.NoteBaseFragment;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteCategoryListActivity;
import cn.cynevik.assistant.android.notes.activity.NoteDeleteListActivity;
import cn.cynevik.assistant.android.notes.activity.NoteListSearchActivity;
import cn.cynevik.assistant.android.notes.activity.NoteSettingsActivity;
import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class NotesDrawerFragment extends NoteBaseFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener, CategoryView, PageDeleteView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Both are created in onActivityCreated and are null before that; createFolder checks
     * presenter for null.
     */
    DrawerCategoryAdapter adapter;
    PageListView presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notes_drawer;
    }

    @OnClick
    protected void onAddClick() {
        showCreateCategoryDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and presenter must exist before loadCategories, whose results are sent to
        // adapter.submitCategories.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new DrawerCategoryAdapter();
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        presenter = new NotePagePresenter(this);
        loadCategories();
        // Registered here and unregistered in onDestroyView.
        EventBusHelper.registerSafely(this);
        // Watches every touch without consuming it: the base SimpleOnItemTouchListener returns
        // false, so item clicks still reach the adapter.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private final int touchSlop;
            private float downX;
            private float downY;
            private float deltaX;
            private float deltaY;

            {
                // Instance initializer that reads the platform's touch slop in pixels once.
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    deltaX = e.getX() - downX;
                    deltaY = e.getY() - downY;
                    // Only the down and up points count. Squared distance is compared with squared
                    // slop to avoid a square root: with a slop of 8, a move of 5 px right and 5 px
                    // down gives 50 < 64 and counts as a tap, while 6 and 6 gives 72 and does not.
                    if (deltaX * deltaX + deltaY * deltaY < touchSlop * touchSlop) {
                        // 轻触（未滑动）时发送事件
                        EventBusHelper.postEvent(new CloseDrawerEvent());
                    }
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });
    }

    /**
     * Results come back through getCompleteCategoriesComplete.
     */
    void loadCategories() {
        presenter.loadCompleteCategories(UserSession.getAppToken());
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int pos) {
        // A null item is ignored. Otherwise the row is marked selected before acting: the
        // deleted-items folder opens NoteDeleteListActivity, and any other row is broadcast by
        // PageUpdateEvent.
        Page pageListItem = (Page) adapter.getItem(pos);
        if (pageListItem == null) return;
        this.adapter.setSelectedId(view, pageListItem.getId());
        if (pageListItem.folder().isDel()) {
            AppUtils.launchActivity(getActivity(), NoteDeleteListActivity.class);
        } else {
            PageUpdateEvent.post(pageListItem);
        }
    }

    /**
     * Both category callbacks feed the same adapter method.
     */
    @Override
    public void getCategoriesComplete(List<Page> categories) {
        adapter.submitCategories(categories);
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> completeCategories) {
        adapter.submitCategories(completeCategories);
    }

    void showCreateCategoryDialog() {
        TextInputDialog.create(getActivity())
                .setTitleRes(R.string.note_input_dialog_title_create_cate)
                .setHintRes(cn.cynevik.android.R.string.note_input_dialog_input_hint)
                .setListener(this::createFolder)
                .show();
    }

    /**
     * A cancelled dialog or an empty title returns without dismissing the dialog. Otherwise one
     * timestamp fills both createdOn and updatedOn, so a new folder starts with equal times, and
     * the dialog is dismissed after the create request.
     */
    private void createFolder(DialogInterface dialogInterface, boolean confirmed, String title, int colorType) {
        if (!confirmed) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            return;
        }

        Date dateTime = new Date();
        Page page = Page.newFolder();
        page.setUserId(UserSession.getUserIdInt());
        page.setName(title);
        page.folder().setColorType(colorType);
        page.setCreatedOn(dateTime.getTime());
        page.setUpdatedOn(dateTime.getTime());
        if (presenter != null) {
            presenter.createFolder(page);
        }
        dialogInterface.dismiss();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whichever thread posted it.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCategoryChangeEvent(PageComparator event) {
        loadCategories();
    }

    /**
     * A deleted page can change the category list, so the list is reloaded.
     */
    @Override
    public void onPageDeleted(Page page) {
        loadCategories();
    }

    @Override
    public void onDeleteError(Throwable throwable) {
        // The throwable's message is shown as a failure toast.
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @OnClick
    protected void onSearchClick() {
        // Each of the three navigation buttons closes the drawer before launching its screen.
        EventBusHelper.postEvent(new CloseDrawerEvent());
        AppUtils.launchActivity(getActivity(), NoteListSearchActivity.class);
    }

    @OnClick
    protected void onManageClick() {
        EventBusHelper.postEvent(new CloseDrawerEvent());
        AppUtils.launchActivity(getActivity(), NoteCategoryListActivity.class);
    }

    @OnClick
    protected void onSettingClick() {
        EventBusHelper.postEvent(new CloseDrawerEvent());
        AppUtils.launchActivity(getActivity(), NoteSettingsActivity.class);
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter and unregisters from the EventBus, matching the setup in
        // onActivityCreated.
        if (presenter != null) {
            presenter.release();
        }
        EventBusHelper.unregisterSafely(this);
        super.onDestroyView();
    }
}
