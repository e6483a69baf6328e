/*
 * Shows the current user's aims in a draggable list that refreshes whenever another screen reports
 * a change. reload asks the presenter for all aims, and onListLoaded fills the adapter and shows
 * the empty view when there are none. Dragging rows through AimDragCallback hands the reordered
 * list to the presenter's updateAll. Subscribers for deletion, addition, update and sync results
 * each trigger a full reload on the main thread. onListLoaded relies on mAdapter, which
 * initRecycler creates after reload has been requested.
 */
package app.aim2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aim.adapter.AimAdapter;
import app.aim.drag.AimDragCallback;
import app.aim.holder.AimEntityBox;
import app.aim.holder.AimEntityCarrier;
import app.aim.holder.AimEntityHolder;
import app.goal.theme.BaseToolbarFragment;
import app.state.DoneFlag;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import ralvenia.AimListView;
import ralvenia.AimPresenter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.calendar.android.view.CommonEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

public class AimListFragment extends BaseToolbarFragment implements AimListView {

    private final AimPresenter presenter = new AimPresenter(this);
    private RecyclerView aimRecycler;
    private CommonEmptyView emptyView;
    private AimAdapter mAdapter;

    // region 基础方法

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aim_page_list;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroyView; dropping either leaks events or
        // misses them.
        ResourceExtKt.registerEventBus(this);
        reload();
        initRecycler();
    }

    private void initRecycler() {
        aimRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        mAdapter = new AimAdapter(requireActivity(), new ArrayList<>());
        aimRecycler.setAdapter(mAdapter);

        attachSwipeHelper();
    }

    public void attachSwipeHelper() {
        // The callback receives the list in its new order, and the presenter persists all of it in
        // one call.
        AimDragCallback aimItemSwipeCallback = new AimDragCallback(list -> {
            getPresenter().updateAll(list);
            return Unit.INSTANCE;
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(aimItemSwipeCallback);
        touchHelper.attachToRecyclerView(aimRecycler);
    }

    public void reload() {
        presenter.loadAll();
    }

    @Override
    public void onListLoaded(List<? extends AimEntity> list) {
        // The adapter is replaced in full on every load. The empty view follows the new list: for
        // example, deleting the last aim reloads an empty list and shows it.
        mAdapter.replaceItems(list);
        if (list.isEmpty()) {
            TextViewExtKt.show(emptyView);
        } else {
            TextViewExtKt.hide(emptyView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取子视图
        aimRecycler = (RecyclerView) findViewByIdNoNull(R.id.aim_recycler);
        emptyView = (CommonEmptyView) findViewByIdNoNull(R.id.empty_view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ResourceExtKt.unregisterEventBus(this);
    }
    // endregion

    // region EventBus

    public final AimPresenter getPresenter() {
        return presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAimDeleteEvent(AimEntityBox event) {
        // Every event type reloads the whole list rather than patching the changed row.
        reload();
    }

    // 添加目标事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveAimAddEvent(AimEntityHolder event) {
        reload();
    }

    // 更新目标事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveAimUpdateEvent(AimEntityCarrier event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWishListSyncResultEvent(DoneFlag event) {
        // A false flag leaves the list as it is, so only a successful sync causes a reload.
        if (event.getValue()) {
            reload();
        }
    }

    // endregion
}
