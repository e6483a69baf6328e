/*
 * Shows the current user's subscribed items, with an unsubscribe action behind a confirmation
 * dialog and a tap that opens the item's detail screen. onActivityCreated creates
 * SubscriptionPresenter with this fragment as callback, starts loadSubscribedItems, builds the
 * adapter and registers for EventBus. Loaded items arrive in onItems. A confirmed unsubscribe
 * calls removeSubscription, whose result arrives in onCount, which removes the row and refreshes
 * the today widget. The list reloads on SwitchEvent while resumed and on HideFlag events with a
 * true value.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionItemDetailActivity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.view.CommonEmptyView;


import app.state.HideFlag;
import app.subscription.MySubscriptionAdapter;
import app.subscription2.SubscriptionItemCallback;
import app.subscription2.SubscriptionItemsCallback;
import app.subscription2.SubscriptionPresenter;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.dialog3.CustomAlertDialog;
import app.event4.SwitchEvent;
import app.base.util.UserSession;

import subscription.SubscriptionEntry;
import subscription.SubscriptionTypeItem;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class MySubscriptionFragment extends BaseFragment implements
        SubscriptionItemsCallback, SubscriptionItemCallback,
        MySubscriptionAdapter.OnUnsubscribeListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.empty_view)
    CommonEmptyView emptyView;

    private RecyclerView recyclerView;
    private MySubscriptionAdapter adapter;
    private SubscriptionPresenter presenter;
    /**
     * Set in onResume and cleared in onPause, so SwitchEvent reloads happen only while the
     * fragment is in front.
     */
    private boolean resumed;

    @Override
    public void onItems(boolean hasPermission, String error, List<SubscriptItemEntity> serverItem) {
        // When hasPermission is false only a toast is shown, and the current rows stay.
        if (hasPermission) {
            if (serverItem != null) {
                adapter.replaceData(serverItem);
            }
            // The empty view is updated even when serverItem is null, following whatever the
            // adapter already holds.
            updateEmptyView();
        } else {
            ToastUtils.showFailureToast(getActivity(), error);
        }
    }

    @Override
    public void onCount(boolean subscribed, String msg, int index, int removed) {
        // On success the row at the position passed as removed is dropped, the empty view is
        // updated, and the today widgets are redrawn with the application instance as context.
        if (subscribed) {
            adapter.remove(removed);
            updateEmptyView();
            WMCalendarTodayAppWidgetProvider.updateWidgets(WMApplication.getInstance());
        } else {
            ToastUtils.showFailureToast(getActivity(), msg);
        }
    }

    @Override
    public void onUnsubscribe(SubscriptItemEntity entity, int index) {
        // The dialog's OK button removes the entity's item id and passes the row index on to the
        // presenter. Cancel has no listener, so nothing is removed.
        CustomAlertDialog.newBuilder(getActivity())
                .setMessageRes(R.string.subscription_cancel_message)
                .setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeSubscription(UserSession.getUserIdInt(), entity.getItemId(), index);
                        dialog.dismiss();
                    }
                })
                .setNegativeButtonRes(R.string.cancel, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SwitchEvent event) {
        // Both checks must hold: the fragment is resumed and the presenter exists.
        if (resumed && presenter != null) {
            presenter.loadSubscribedItems(UserSession.getUserIdInt());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionSyncResultEvent(HideFlag flag) {
        // Only a true flag triggers the reload.
        if (flag.getValue() && presenter != null) {
            presenter.loadSubscribedItems(UserSession.getUserIdInt());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new SubscriptionPresenter(this);
        presenter.loadSubscribedItems(UserSession.getUserIdInt());
        //Initial RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MySubscriptionAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnUnsubscribeListener(this);
        adapter.setOnItemClickListener(this);
        // Registration comes after the presenter and adapter are set, so both event handlers see
        // them.
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found here because onViewCreated runs before onActivityCreated configures the list.
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_my_item;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SubscriptItemEntity entity = (SubscriptItemEntity) adapter.getItem(position);
        // Null rows and HuangLi rows open no detail screen.
        if (entity == null || entity.isHuangLi()) {
            return;
        }
        // Every row here is a subscription, so the entry is always marked enabled. It maps the
        // item name to time, the parent name to date and the icon to note.
        SubscriptionEntry subscriptionItem = new SubscriptionEntry()
                .setEntryId(entity.getItemId())
                .setTime(entity.getName())
                .setDate(entity.getPName())
                .setNote(entity.getIcon())
                .setEnabled(true)
                .setEntity(entity);
        SubscriptionItemDetailActivity.launch(getActivity(), subscriptionItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Left empty: this fragment does not act on single-item results.
     */
    @Override
    public void onItemEvent(boolean success, String msg, SubscriptionTypeItem item, SubscriptItemEntity itemEntity) {
    }

    /**
     * Left empty: detail results are not used by this list.
     */
    @Override
    public void onDetail(boolean subscribed, String error, SubscriptionTypeItem item) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Visibility comes from the adapter's own rule. The null check covers calls after unbind has
     * cleared emptyView.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getEmptyViewVisibility());
        }
    }

}
