/*
 * The list of login devices is fetched for the current app user in onActivityCreated, and the
 * loading view stays visible until onLoginDevice arrives. On an ok result, that callback fills the
 * limit labels, clears the selection and replaces the adapter data. Tapping rows toggles selection
 * in LoginDeviceAdapter. Submit sends the selected ids and the deviceLimited flag to
 * presenter.loginWithCode, and onNext handles that result. When the view is torn down, the stored
 * prefs are cleared if their device-limited flag is still set.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;

import app.base2.ApiResult;

import app.language.ThemeAttrs;

import app.util.EventBusHelper;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginDeviceResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import adapter2.LoginDeviceAdapter;

import api.callback.LoginDeviceCallback;
import api.callback.UserAccountPresenter;

import login.DeviceLoginEvent;

/**
 * Lists the account's login devices so the user can select some and submit them. deviceLimited,
 * read once in onActivityCreated, decides whether a successful submit closes the screen or reloads
 * the list.
 */
public class LoginDeviceManagerFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, LoginDeviceCallback {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.label_device_limit)
    TextView tvDeviceLimit;
    @BindView(R.id.left_opt_count)
    TextView tvLeftOptCount;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.submit)
    TextView submitBtn;
    @BindView(R.id.label_more)
    TextView labelMore;

    /**
     * Besides deciding what onNext does, this flag is passed with every loginWithCode request.
     */
    private boolean deviceLimited;
    private LoginDeviceAdapter adapter;
    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_device_manager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.release();
        }
        // This reads prefs again rather than the cached field. When the flag is set, clear() runs
        // on the whole prefs object, not only on the flag.
        if (WMApplication.getInstance().getPrefs().isDeviceLimited()) {
            WMApplication.getInstance().getPrefs().clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.login_device_title);
        deviceLimited = WMApplication.getInstance().getPrefs().isDeviceLimited();
        adapter = new LoginDeviceAdapter(getActivity());
        adapter.bindToRecyclerView(this.recyclerView);
        adapter.setOnItemClickListener(this);
        presenter = new UserAccountPresenter(this);
        presenter.fetchDevices(UserSession.getAppUserId());
        // Only onLoginDevice hides this view again, on both ok and error results.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginDevice(LoginDeviceResult result) {
        loadingView.setVisibility(View.GONE);
        if (result.isOk()) {
            // The limit comes from prefs and the remaining count from the response, for example a
            // limit of 3 and 1 remaining.
            updateLimitLabels(WMApplication.getInstance().getPrefs().getDeviceNumberLimit(), result.getRemainTimes());
            // Selection is cleared before the new data, so selections made by position on the old
            // list do not carry over to the new rows.
            adapter.clearSelection();
            adapter.setNewData(result.getDeviceList());
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    private void updateLimitLabels(int limit, int leftOptCount) {
        tvDeviceLimit.setText(getString(R.string.login_device_label_format, limit));
        tvLeftOptCount.setText(getString(R.string.login_device_left_opt_count_format, leftOptCount));
    }

    @OnClick
    public void onSubmitClick() {
        // With nothing selected, a tap does nothing and shows no message.
        if (adapter.hasSelection()) {
            String deviceIds = adapter.getSelectedIds();
            presenter.loginWithCode(UserSession.getAppUserId(), deviceIds, deviceLimited);
        }
    }

    @OnClick
    public void onMoreClick() {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter has the base adapter type, so the typed field is used for the selection
        // calls.
        this.adapter.toggleSelection(position);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String themeVariant) {
        // Returns true without changing the status bar, unlike the recovery screens.
        return true;
    }

    @Override
    public void onNext(ApiResult result) {
        if (result.isOk()) {
            if (deviceLimited) {
                EventBusHelper.postEvent(new DeviceLoginEvent());
                getActivity().finish();
            } else {
                // When not limited, the list is fetched again, and onLoginDevice then resets the
                // selection and the labels.
                presenter.fetchDevices(UserSession.getAppUserId());
            }
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

}
