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

import com.chad.library.adapter.base.b_2;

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

import nr.m_2;

import org.greenrobot.eventbus.ThreadMode;

import app.base.util.UserSession;

/**
 * Shows the events of all subscriptions in one list, positioned at today after each load. Events
 * of type 1 open a detail dialog.
 */
public class SubscriptEventsFragment extends BaseFragment implements SubscriptionListCallback, b_2.h_2 {

    @BindView
    CommonEmptyView emptyView;

    private RecyclerView recyclerView;
    private SubscriptionPresenter presenter;
    private SubscriptEventAdapter adapter;

    @Override
    public void onEventsLoaded(boolean subscribed, String error, List<SubscriptionEventItem> serverItem) {
        if (subscribed) {
            if (serverItem != null) {
                adapter.f0(serverItem);
                // Every successful non-null load moves the list back to the adapter's today
                // position, so a reload resets the user's scroll.
                recyclerView.o1(adapter.getTodayPosition());
            }
            // Runs even for a null list, so the empty view matches the adapter's current contents.
            updateEmptyView();
        } else {
            ToastUtils.showSuccessToast(getActivity(), error);
        }
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SwitchEvent event) {
        // Unlike MySubscriptionFragment, switch events reload this list even while paused.
        if (presenter != null) {
            presenter.loadEventList(UserSession.getUserIdInt(), null);
        }
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onSubscriptionSyncResultEvent(HideFlag flag) {
        if (flag.getValue() && presenter != null) {
            presenter.loadEventList(UserSession.getUserIdInt(), null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new SubscriptionPresenter(this);
        presenter.loadEventList(UserSession.getUserIdInt(), null);
        //Initial RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.L2(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubscriptEventAdapter();
        adapter.t(recyclerView);
        adapter.p0(this);
        // A divider is drawn after the last row but not before the first.
        DividerDecoration decoration = new DividerDecoration.DividerDecorationBuilder(0)
                .showFirstDivider(false)
                .showLastDivider(true)
                .build();
        recyclerView.h(decoration);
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
        // Callers outside the fragment may invoke this before onViewCreated, when recyclerView is
        // still null; the call is then a no-op.
        if (recyclerView != null) {
            RecyclerView.a0_2 scroller = new CenteredSmoothScroller(recyclerView.getContext());
            scroller.p(adapter.getTodayPosition());
            recyclerView.getLayoutManager().T1(scroller);
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getEmptyViewVisibility());
        }
    }

    @Override
    public void y2(b_2 adapter, View view, int position) {
        SubscriptEventAdapter evAdapter = (SubscriptEventAdapter) adapter;
        EventItem evItem = evAdapter.H(position);
        if (evItem == null) return;
        // Only events of type 1 open the detail dialog; clicks on other types are ignored.
        if (evItem.getType() != 1) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // Checking the "event_detail" tag keeps a second tap from stacking another dialog
            // while one is already shown.
            if (manager.g0("event_detail") == null) {
                EventDetailFragment.newInstance(new SubscriptionNotice()
                                .setName(String.valueOf(evItem.getItemId()))
                                .setSummary(evItem.getSummary())
                                .setTimeMs(evItem.getTimeMs())
                                .setTag(evItem.getTag())
                                .setRemark(evItem.getRemark())
                                .setAllDay(evItem.isAllDay())
                                .setRemindMs(evItem.getRemindMs())
                                .setEndMs(evItem.getItemId())
                                .setDelayed(evItem.isDelayed())
                                .setChecked(evItem.isChecked()))
                        .q7(activity.getSupportFragmentManager(), "event_detail");
            }
        }
    }


}
