/*
 * Shows the subscription items of one category as a list and lets the user subscribe to or
 * unsubscribe from each one through SubscriptionPresenter. newInstance stores the category id and
 * a display name in the arguments, and onCreate reads them back. onViewCreated finds the
 * RecyclerView. onActivityCreated then builds the adapter, creates the presenter with this
 * fragment as its callback, starts the first load and registers for EventBus. Presenter results
 * come back through onPage, onDetail and onItemEvent, which refresh the list or show a failure
 * toast. onDestroyView unregisters from EventBus and releases the presenter.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionItemDetailActivity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import app.base2.ApiResult;
import app.base.util.UserSession;
import app.event4.SwitchEvent;
import app.subscription.SubscribeCateAdapter;
import app.subscription2.SubscriptionItemCallback;
import app.subscription2.SubscriptionPageCallback;
import app.subscription2.SubscriptionPresenter;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import subscription.SubscriptionEntry;
import subscription.SubscriptionTypeItem;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;


import org.greenrobot.eventbus.ThreadMode;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class CateSubscriptionFragment extends BaseFragment implements SubscriptionPageCallback,
        SubscriptionItemCallback, SubscribeCateAdapter.OnSubscribeClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.center_tip_view)
    View centerTipView;

    private RecyclerView recyclerView;
    private SubscribeCateAdapter adapter;
    private SubscriptionPresenter presenter;

    /**
     * Stays -1 when there are no arguments or no "id" key, and is passed unchanged to every
     * loadSubscriptionList call.
     */
    private int categoryId = -1;
    /**
     * Display name taken from the "ext" argument and used only as the title text.
     */
    private String extra;
    /**
     * True only between onResume and onPause, so SwitchEvent updates are ignored while the
     * fragment is not in front.
     */
    private boolean resumed = false;

    /**
     * The "id" and "ext" keys must match the keys onCreate reads, or the fragment falls back to
     * category -1 and a null title.
     */
    public static CateSubscriptionFragment newInstance(int categoryId, String name) {
        Bundle args = new Bundle();
        args.putInt("id", categoryId);
        args.putString("ext", name);
        CateSubscriptionFragment fragment = new CateSubscriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPage(ApiResult result, List<SubscriptionTypeItem> items) {
        // The binding's unbind sets loadingView to null, so this check keeps a result that arrives
        // after unbinding from failing.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // On success the error tip is hidden, and the list is replaced only for a non-null items
        // list, so null keeps the rows already shown. On failure the tip view holding the retry
        // image is shown.
        if (result.isOk()) {
            centerTipView.setVisibility(View.GONE);
            if (items != null)
                adapter.replaceData(items);
        } else {
            centerTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCount(boolean subscribed, String error, int count, int page) {
    }

    @Override
    public void onDetail(boolean subscribed, String error, SubscriptionTypeItem item) {
        // A successful subscription change redraws every row so their selection state is shown
        // again, and a failure only shows the error text.
        if (subscribed) {
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showFailureToast(getActivity(), error);
        }
    }

    @Override
    public void onSubscribeClick(SubscriptionTypeItem item) {
        // A selected item is unsubscribed directly, while subscribing first asks the presenter for
        // permission and adds the item only when that check returns true.
        if (item.isSelected()) {
            presenter.removeSubscriptionItem(UserSession.getUserIdInt(), item);
        } else {
            boolean hasLimit = presenter.checkPermission(getActivity(), UserSession.getUserIdInt());
            if (hasLimit) presenter.addSubscriptionFromItem(UserSession.getUserIdInt(), item);
        }
    }

    @Override
    public void onItemEvent(boolean success, String error, SubscriptionTypeItem item, SubscriptItemEntity entity) {
        if (success) {
            adapter.notifyDataSetChanged(); // List notify
        } else {
            ToastUtils.showFailureToast(getActivity(), error);
        }
    }

    /**
     * Called by the binding when center_tip_image is clicked. It repeats the first load for the
     * same category and does nothing before onActivityCreated has created the presenter.
     */
    @OnClick
    public void onRetry() {
        if (presenter != null) {
            centerTipView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            presenter.loadSubscriptionList(categoryId, true, UserSession.getUserIdInt());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptChangeEvent(SwitchEvent event) {
        // The adapter null check covers events that arrive before onActivityCreated builds the
        // adapter.
        if (resumed && adapter != null) {
            adapter.updateSubscribeState(event.getCount(), event.isEnabled());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the name read from the arguments in onCreate, which runs before this method.
        setTitleText(extra);
        //Initial RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubscribeCateAdapter();
        // bindToRecyclerView attaches the adapter to the list, so no separate setAdapter call is
        // needed.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnSubscribeClickListener(this);
        adapter.setOnItemClickListener(this);
        //Create Presenter
        presenter = new SubscriptionPresenter(this);
        presenter.loadSubscriptionList(categoryId, true, UserSession.getUserIdInt());
        // Registration comes last, after the adapter and presenter that the event handler uses
        // exist.
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt falls back to -1 when the key is absent.
            categoryId = getArguments().getInt("id", -1);
            extra = getArguments().getString("ext");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the list is already found when
        // onActivityCreated configures it.
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_cate;
    }

    @Override
    public void onItemClick(BaseQuickAdapter ada, View view, int position) {
        SubscriptionTypeItem item = (SubscriptionTypeItem) ada.getItem(position);
        // Only group-type items open a detail screen, and other rows ignore taps.
        if (item != null && item.isGroupType()) {
            // The entry takes the node's item name as its time, the parent name as its date and
            // the icon as its note. Its enabled flag mirrors the current selection, and it carries
            // the item converted for the current user.
            SubscriptionEntry subscriptionItem = new SubscriptionEntry()
                    .setEntryId(item.getNodeItemId())
                    .setTime(item.getNode().getItem_name())
                    .setDate(item.getNode().getParent_name())
                    .setNote(item.getIcon())
                    .setEnabled(item.isSelected())
                    .setVisible(true)
                    .setEntity(item.toSubscriptItem(UserSession.getUserIdInt()));
            SubscriptionItemDetailActivity.launch(getActivity(), subscriptionItem);
        }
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops SwitchEvent calls once the views are gone, and the presenter is
        // released because a new one is created if the view is built again.
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

}
