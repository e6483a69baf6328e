/*
 * Shows the events of the user's subscriptions in one list, jumps to today's position after each
 * load, and opens an EventDetailFragment dialog for tapped rows of type 1. onActivityCreated
 * creates SubscriptionPresenter with this fragment as callback, calls loadEventList with a null
 * second argument, builds the adapter and a divider, then registers for EventBus. Results arrive
 * in onResult. The list reloads on every SwitchEvent and on HideFlag events with a true value, and
 * scrollToToday lets callers animate back to today.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.view.CommonEmptyView;


import app.state.HideFlag;
import app.subscription.SubscriptEventAdapter;
import app.subscription2.SubscriptionListCallback;
import app.subscription2.SubscriptionPresenter;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.dialog3.CenteredSmoothScroller;
import app.event4.SwitchEvent;
import app.subscription.ui.EventDetailFragment;
import subscription.EventItem;
import subscription.SubscriptionEventItem;
import subscription.SubscriptionNotice;

import java.util.List;

import decoration.DividerDecoration;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.base.util.UserSession;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SubscriptEventsFragment extends BaseFragment implements SubscriptionListCallback, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.empty_view)
    CommonEmptyView emptyView;

    private RecyclerView recyclerView;
    private SubscriptionPresenter presenter;
    private SubscriptEventAdapter adapter;

    @Override
    public void onResult(boolean subscribed, String error, List<SubscriptionEventItem> serverItem) {
        // On success a non-null list replaces the rows and the view jumps to the adapter's today
        // position at once, without animation. A null list keeps the old rows. On failure only a
        // toast is shown.
        if (subscribed) {
            if (serverItem != null) {
                adapter.replaceData(serverItem);
                recyclerView.scrollToPosition(adapter.getTodayPosition());
            }
            // Runs even when serverItem is null, so the empty view follows the adapter's current
            // contents.
            updateEmptyView();
        } else {
            ToastUtils.showFailureToast(getActivity(), error);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SwitchEvent event) {
        // Unlike the list fragments, this reload is not gated on being resumed, so it also runs
        // while paused.
        if (presenter != null) {
            presenter.loadEventList(UserSession.getUserIdInt(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionSyncResultEvent(HideFlag flag) {
        // A false flag is ignored.
        if (flag.getValue() && presenter != null) {
            presenter.loadEventList(UserSession.getUserIdInt(), null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new SubscriptionPresenter(this);
        // The presenter and first load are set up before the adapter is built in this same method.
        presenter.loadEventList(UserSession.getUserIdInt(), null);
        //Initial RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubscriptEventAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        // The divider is hidden above the first row and shown below the last.
        DividerDecoration decoration = new DividerDecoration.DividerDecorationBuilder(0)
                .showFirstDivider(false)
                .showLastDivider(true)
                .build();
        recyclerView.addItemDecoration(decoration);
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_my_event;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    // Smoothly scrolls the list to the adapter's today position.
    public void scrollToToday() {
        // Does nothing when called before onViewCreated has found the list.
        if (recyclerView != null) {
            RecyclerView.SmoothScroller scroller = new CenteredSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(adapter.getTodayPosition());
            // The scroll runs on the layout manager set in onActivityCreated, aimed at the
            // adapter's today position.
            recyclerView.getLayoutManager().startSmoothScroll(scroller);
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getEmptyViewVisibility());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because this fragment registers itself only on a SubscriptEventAdapter.
        SubscriptEventAdapter evAdapter = (SubscriptEventAdapter) adapter;
        EventItem evItem = evAdapter.getItem(position);
        if (evItem == null) return;
        // Only rows of type 1 open details, and other row types ignore taps.
        if (evItem.getItemType() != 1) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // The tag lookup keeps a quick second tap from stacking another detail dialog on the
            // first.
            if (manager.findFragmentByTag("event_detail") == null) {
                // The notice takes the item id as text for its name and as its end time, the
                // entity id as its remind time, hasRemind as its delayed flag and isDelay as its
                // checked flag.
                EventDetailFragment.newInstance(new SubscriptionNotice()
                                .setName(String.valueOf(evItem.getItemId()))
                                .setSummary(evItem.getEvent())
                                .setTimeMs(evItem.getTimeMs())
                                .setTag(evItem.getCategory())
                                .setRemark(evItem.getRemark())
                                .setAllDay(evItem.isAllDay())
                                .setRemindMs(evItem.getEntityId())
                                .setEndMs(evItem.getItemId())
                                .setDelayed(evItem.hasRemind())
                                .setChecked(evItem.isDelay()))
                        .show(activity.getSupportFragmentManager(), "event_detail");
            }
        }
    }


}
