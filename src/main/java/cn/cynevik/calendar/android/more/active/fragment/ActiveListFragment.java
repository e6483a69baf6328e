/*
 * Shows a list of activities fetched through UserAccountPresenter and opens an item's target when
 * it is tapped. onActivityCreated sets the title, binds the adapter to the RecyclerView, registers
 * this fragment as click listener and starts the load. The presenter answers through
 * onActivityList or onFailure, and onDestroy releases it.
 */
package cn.cynevik.calendar.android.more.active.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ActivityListResult;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.more.active.activity.ActiveH5Activity;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;

import api.callback.ActivityListCallback;
import api.callback.UserAccountPresenter;

import app.util.AppUtils;
import app.util.ToastUtils;


import ui.adapter.ActivityListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ActiveListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, ActivityListCallback {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ActivityListAdapter adapter;
    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.activity_list_title);
        adapter = new ActivityListAdapter(getHostActivity());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        // The adapter must be bound before the load starts, because onActivityList writes straight
        // into it.
        presenter = new UserAccountPresenter(this);
        presenter.loadActivityList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Type 1 always opens the upgrade screen, without checking whether the item is active or
        // has a URL. Any other type opens the web page only when the item is active and its URL is
        // non-empty; otherwise the tap does nothing.
        ActivityListResult.DataBean item = (ActivityListResult.DataBean) adapter.getItem(position);
        if (item != null) {
            if (item.getType() == 1) {
                AppUtils.launchActivity(getHostActivity(), UpgradeActivity.class);
            } else {
                if (item.isActive() && !TextUtils.isEmpty(item.getUrl())) {
                    ActiveH5Activity.start(getHostActivity(), item.getUrl());
                }
            }
        }
    }

    @Override
    public void onActivityList(ActivityListResult response) {
        if (response.isOk()) {
            // replaceData swaps out the whole list, so a later response replaces an earlier one
            // rather than adding to it.
            adapter.replaceData(response.getData());
        } else {
            // A reply that is not ok shows the server's errmsg text; a transport failure shows the
            // generic error_hint instead.
            ToastUtils.showText(getHostActivity(), response.getErrmsg());
        }
    }

    @Override
    public void onFailure(Throwable e) {
        ToastUtils.showRes(getHostActivity(), R.string.error_hint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if the fragment is destroyed before onActivityCreated ran.
        if (presenter != null)
            presenter.release();
    }
}
