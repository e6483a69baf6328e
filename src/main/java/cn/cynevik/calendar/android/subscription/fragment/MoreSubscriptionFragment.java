/*
 * Lists the top-level subscription categories, and tapping an expandable entry opens
 * CateSubscriptionActivity for that category. onActivityCreated builds the adapter, creates
 * SubscriptionPresenter with this fragment as callback and loads the list with arguments 0 and
 * false. onPage fills the list and appends one extra item of type 2. The same load repeats on a
 * retry click and whenever a HideFlag event with a true value arrives. The views, including the
 * RecyclerView, are injected by MoreSubscriptionFragment_ViewBinding.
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
import cn.cynevik.calendar.android.subscription.activity.CateSubscriptionActivity;

import app.base2.ApiResult;
import app.base.util.UserSession;
import app.state.HideFlag;
import app.subscription.MoreSubscriptionAdapter;
import app.subscription2.SubscriptionPageCallback;
import app.subscription2.SubscriptionPresenter;
import app.util.EventBusHelper;

import subscription.SubscriptionTypeItem;


import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class MoreSubscriptionFragment extends BaseFragment implements SubscriptionPageCallback,
        BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.center_tip_view)
    View centerTipView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private MoreSubscriptionAdapter adapter;
    private SubscriptionPresenter presenter;

    @Override
    public void onPage(ApiResult result, List<SubscriptionTypeItem> items) {
        // The null check covers a result that arrives after unbind has cleared loadingView.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (result.isOk()) {
            centerTipView.setVisibility(View.GONE);
            if (items != null) {
                // A non-empty list gets one SubscriptionTypeItem of type 2 added at its end, so 5
                // loaded items become 6 rows. An empty list stays empty and gets no extra row. The
                // list passed in is changed in place.
                if (!items.isEmpty()) {
                    items.add(new SubscriptionTypeItem(2));
                }
                // A null items list leaves the rows already shown.
                adapter.replaceData(items);
            }
        } else {
            centerTipView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void onRetry() {
        if (presenter != null) {
            centerTipView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Uses the same arguments as the first load in onActivityCreated.
            presenter.loadSubscriptionList(0, false, UserSession.getUserIdInt());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionSyncResultEvent(HideFlag flag) {
        // Reloads only for a true flag. A false flag, or an event before the presenter exists, is
        // ignored.
        if (flag.getValue() && presenter != null) {
            presenter.loadSubscriptionList(0, false, UserSession.getUserIdInt());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Initial RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // recyclerView is injected by the binding before this runs, unlike the other fragments,
        // which look it up in onViewCreated.
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoreSubscriptionAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        //Create Presenter
        presenter = new SubscriptionPresenter(this);
        presenter.loadSubscriptionList(0, false, UserSession.getUserIdInt());
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_more;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SubscriptionTypeItem item = (SubscriptionTypeItem) adapter.getItem(position);
        // Non-expandable rows, including the appended type 2 item, open nothing unless they report
        // themselves as expandable.
        if (item != null && item.isExpandable()) {
            CateSubscriptionActivity.launch(getActivity(), item.getNodeItemId(), item.getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops HideFlag reloads once the views are gone and releases the presenter created in
        // onActivityCreated.
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

}
