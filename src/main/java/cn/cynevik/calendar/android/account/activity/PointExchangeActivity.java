/*
 * Lists point exchange plans in a two-column grid and exchanges points for the plan the user
 * picks. onCreate creates a main-thread handler, binds views, sets up the grid, then creates the
 * presenter, requests the plans and attaches it. Tapping a plan opens a confirm dialog; confirming
 * records the start time, shows a wait dialog and asks the presenter to exchange. The outcome
 * arrives in onNext or onExchangeError, and the tip is held back until at least exchangeDurationMs
 * after the start. A failed plan load, or onComplete, hides the progress bar and shows the failure
 * text.
 */
package cn.cynevik.calendar.android.account.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter2.PointPlanAdapter;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.PointPlan;
import cn.cynevik.calendar.android.base.BaseActivity;
import app.dialog3.CustomAlertDialog;
import login.ExitEvent;
import app.base2.ApiResult;
import api.callback.LogoutCallback;
import api.callback.PointPlanCallback;
import api.callback.UserAccountPresenter;
import app.language.ThemeAttrs;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import app.util.AppUtils;

public final class PointExchangeActivity extends BaseActivity
        implements PointPlanCallback, LogoutCallback {

    /**
     * Minimum time, in milliseconds, from the start of an exchange to its result tip.
     */
    private final int exchangeDurationMs = 3000;

    private UserAccountPresenter mUserPresenter;
    private PointPlanAdapter mPointPlanAdapter;
    private TextView title, tvFailedView;
    private RecyclerView rvExchangeList;
    private ProgressBar exchangeListLoadingView;
    /**
     * Bound to the main looper, so tips posted with a delay run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Kept so onFinish can dismiss a confirm dialog that is still open; null until a plan is
     * tapped.
     */
    private CustomAlertDialog exchangeDialog;
    /**
     * Set by startExchange and read by both delay helpers.
     */
    private long exchangeStartTime;

    private void initPlanList() {
        mPointPlanAdapter = new PointPlanAdapter();
        rvExchangeList.setLayoutManager(new GridLayoutManager(this, 2));
        rvExchangeList.setAdapter(mPointPlanAdapter);
        mPointPlanAdapter.setClickListener(it -> showExchangeConfirm(it));
    }

    private void showFailureAfterDelay() {
        long duration = System.currentTimeMillis() - exchangeStartTime;
        // Example: a reply after 1200 ms gives a delay of 1800 ms; a reply after 3500 ms gives
        // -500, so the tip shows at once.
        long delay = exchangeDurationMs - duration;
        if (delay <= 0L) {
            TipDialog.show("兑换失败!", WaitDialog.TYPE.ERROR);
            return;
        }
        // show the result no earlier than exchangeDurationMs after the exchange started
        mHandler.postDelayed(() -> {
            TipDialog.show("兑换失败!", WaitDialog.TYPE.ERROR);
        }, delay);
    }

    private void showSuccessAfterDelay() {
        // Posted at once, before any delay, so PointDetailActivity marks itself for a refresh even
        // if the tip is still pending.
        ExitEvent.Companion.post();
        long duration = System.currentTimeMillis() - exchangeStartTime;
        long delay = exchangeDurationMs - duration;
        if (delay <= 0L) {
            TipDialog.show("兑换成功!", WaitDialog.TYPE.SUCCESS);
            return;
        }
        mHandler.postDelayed(() -> {
            TipDialog.show("兑换成功!", WaitDialog.TYPE.SUCCESS);
        }, delay);
    }

    /**
     * The message is built from the plan's point cost, primary and name; the dialog is stored in
     * exchangeDialog for onFinish.
     */
    private void showExchangeConfirm(PointPlan.Plan plan) {
        (exchangeDialog = CustomAlertDialog.newBuilder(this)
                .setDialogTitle("提示")
                .setGravity(Gravity.CENTER)
                .setPositiveColor(R.color.colorBlueLight)
                .setMessageText("是否花费" + plan.getPoint() + "积分兑换" + plan.getPrimary() + plan.getName() + "?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onConfirmExchange(this, plan, dialog, which)))
                .show();
    }

    /**
     * Static helper that receives the activity explicitly; it closes the confirm dialog before the
     * wait dialog appears.
     */
    private static void onConfirmExchange(PointExchangeActivity this_, PointPlan.Plan plan, DialogInterface dialog, int which) {
        dialog.dismiss();
        this_.startExchange(plan);
    }

    private void startExchange(PointPlan.Plan plan) {
        // Captured before the request, so the measured duration includes the time the presenter
        // takes to respond.
        exchangeStartTime = System.currentTimeMillis();
        WaitDialog.show("正在兑换中...");
        mUserPresenter.exchangePoints(plan);
    }

    private void bindViews() {
        title = findViewById(cn.cynevik.android.R.id.title);
        rvExchangeList = findViewById(R.id.rv_exchange_list);
        exchangeListLoadingView = findViewById(R.id.exchange_list_loading_view);
        tvFailedView = findViewById(R.id.tv_failed_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_exchange;
    }

    @Override
    protected void onFinish() {
        // Null when no plan was ever tapped, hence the check.
        if (exchangeDialog != null) exchangeDialog.dismiss();
        mUserPresenter.release();
    }

    @Override
    public void onPointPlan(PointPlan pointPlan) {
        hideExchangeLoading();
        // A failed plan response shows the failure text and leaves the grid empty.
        if (!pointPlan.isOk()) {
            showFailedView();
            return;
        }
        mPointPlanAdapter.setPlans(pointPlan.getData());
    }

    @Override
    public void onComplete() {
        hideExchangeLoading();
        showFailedView();
    }

    @Override
    public boolean handleResult(ThemeAttrs attrs, String source) {
        if (attrs != null) {
            AppUtils.setStatusBarColor(this, attrs.getPageTopBarColor());
        }
        return super.handleResult(attrs, source);
    }

    @Override
    public void onNext(ApiResult result) {
        // Both a result that is not ok and onExchangeError lead to the same delayed failure tip.
        if (!result.isOk()) {
            showFailureAfterDelay();
            return;
        }
        showSuccessAfterDelay();
    }

    @Override
    public void onExchangeError() {
        showFailureAfterDelay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else so the delay helpers always have a handler to post to.
        mHandler = new Handler(Looper.getMainLooper());
        bindViews();
        initTitle();
        initPlanList();
        mUserPresenter = new UserAccountPresenter(this);
        // Plans are requested before onAttach is called on the presenter.
        mUserPresenter.fetchPointPlans();
        mUserPresenter.onAttach();
    }

    private void hideExchangeLoading() {
        exchangeListLoadingView.setVisibility(View.GONE);
    }

    private void initTitle() {
        title.setText("积分兑换");
    }

    private void showFailedView() {
        tvFailedView.setVisibility(View.VISIBLE);
    }

}
