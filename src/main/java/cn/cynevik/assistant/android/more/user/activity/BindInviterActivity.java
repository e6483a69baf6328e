/*
 * Lets a logged-in user view or bind an inviter code. onCreate wires the views and creates a
 * UserAccountPresenter, then shows a login-required dialog or fetches the point detail. The
 * presenter answers through the PointDetailCallback and InviterCodeCallback methods. An existing
 * code is filled in and the bind action hidden; otherwise the input is enabled for typing. After a
 * submit, the success or failure tip is held back so the wait dialog stays at least timeoutMillis
 * from the tap, using one main-looper Handler.
 */
package cn.cynevik.assistant.android.more.user.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cynevik.android.R;

import cn.cynevik.calendar.android.api.gson.PointDetail;
import cn.cynevik.calendar.android.api.gson.SetInviterCodeResponse;
import cn.cynevik.calendar.android.base.BaseActivity;

import com.airbnb.lottie.LottieAnimationView;

import com.kongzue.dialogx.dialogs.WaitDialog;

import com.kongzue.dialogx.dialogs.TipDialog;

import kotlin.text.StringsKt;

import login.ExitEvent;

import app.util.AppUtils;
import app.util.KeyboardUtils;

import api.callback.UserAccountPresenter;
import api.callback.PointDetailCallback;
import api.callback.InviterCodeCallback;

import app.base2.BasePresenter;

import app.language.ThemeAttrs;

import app.base.util.UserSession;

import app.dialog3.CustomAlertDialog;

public final class BindInviterActivity extends BaseActivity implements PointDetailCallback, InviterCodeCallback {
    /**
     * Holds the code from the last successful point-detail result and stays empty until then.
     */
    private String inviterCode = "";
    private TextView title;
    private EditText etInput;
    private TextView tvRight;
    private LottieAnimationView loadingView;
    private UserAccountPresenter mUserPresenter;
    private Handler mHandler;
    /**
     * Set on each bind tap, this is the reference point for the minimum wait before a result tip.
     */
    private long startTime;
    /**
     * Minimum milliseconds between the bind tap and the result tip.
     */
    private int timeoutMillis = 3000;

    private final void initViews() {
        this.title = (TextView) this.findViewById(R.id.title);
        this.etInput = (EditText) this.findViewById(cn.cynevik.android.R.id.et_input);
        this.tvRight = (TextView) this.findViewById(cn.cynevik.android.R.id.tv_right);
        this.loadingView = (LottieAnimationView) this.findViewById(cn.cynevik.android.R.id.loading_view);
    }

    private final void initTitleBar() {
        tvRight.setText("绑定");
        title.setText("我的邀请人");
    }

    private final void setListeners() {
        tvRight.setOnClickListener(view -> onBindClick(view));
    }

    private void onBindClick(View view) {
        this.startTime = System.currentTimeMillis();
        WaitDialog.show(this, "绑定中...");
        // The entry is trimmed before submitting, so leading and trailing whitespace is not sent.
        // An all-blank entry is still sent, as an empty string.
        mUserPresenter.setInviterCode(StringsKt.trim(etInput.getText().toString()).toString());
    }

    private final void showBindFailed() {
        // Keep the loading tip on screen for at least timeoutMillis before showing the result
        long elapsed = System.currentTimeMillis() - this.startTime;
        // For example, a response 1200 ms after the tap gives a delay of 1800, so the tip is
        // posted 1800 ms later. A response after 3500 ms gives -500, and the tip shows at once.
        long delay = this.timeoutMillis - elapsed;
        if (delay <= 0L) {
            TipDialog.show("绑定失败!", WaitDialog.TYPE.ERROR);
        } else {
            mHandler.postDelayed(() -> {
                showBindFailedTip();
            }, delay);
        }
    }

    private static void showBindFailedTip() {
        TipDialog.show("绑定失败!", WaitDialog.TYPE.ERROR);
    }

    /**
     * Called once point detail has loaded: stops and hides the loading animation and restores the
     * input prompt.
     */
    private final void resetInputView() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        etInput.setHint("请输入邀请码");
    }

    private final void onBindSuccess() {
        // After posting the ExitEvent, the bind action is hidden and the input disabled, so the
        // code cannot be submitted again from this screen.
        ExitEvent.Companion.post();
        tvRight.setVisibility(View.GONE);
        etInput.setEnabled(false);
        KeyboardUtils.hideSoftInputFromView(etInput);
        // Applies the same minimum-wait rule as showBindFailed, measured from the same startTime.
        long elapsed = System.currentTimeMillis() - this.startTime;
        long delay = this.timeoutMillis - elapsed;
        if (delay <= 0L) {
            TipDialog.show("绑定成功!", WaitDialog.TYPE.SUCCESS);
        } else {
            mHandler.postDelayed(() -> {
                showBindSuccessTip();
            }, delay);
        }
    }

    private static void showBindSuccessTip() {
        TipDialog.show("绑定成功!", WaitDialog.TYPE.SUCCESS);
    }

    private final void showErrorDialog() {
        CustomAlertDialog dialog = CustomAlertDialog.newBuilder(this).setDialogTitle("提示").setMessageText("获取失败，请稍后重试！").setGravity(Gravity.CENTER).setOneButton(true)
                .setPositiveButton("退出", (di, which) -> onErrorDialogExit(di, which));
        // Back and outside taps are both disabled, so the only way out is the exit button, which
        // finishes the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void onErrorDialogExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.finish();
    }

    private final void showLoginRequired() {
        // Shown instead of fetching any data when no user is logged in. Its single button closes
        // the activity.
        CustomAlertDialog.newBuilder(this).setDialogTitle("提示").setMessageText("请先登录！").setOneButton(true)
                .setPositiveButton("退出", (di, which) -> onLoginRequiredExit(di, which)).show();
    }

    private void onLoginRequiredExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.finish();
    }

    @Override
    public void onEmpty() {
        this.showErrorDialog();
    }

    @Override
    public void onComplete() {
        this.showBindFailed();
    }

    @Override
    public void onPointDetail(PointDetail detail) {
        if (!detail.isOk()) {
            this.showErrorDialog();
        } else {
            this.resetInputView();

            // A non-empty code in data.point.inviterCode means an inviter is already bound. In
            // that case the bind action is hidden so it cannot be changed.
            this.inviterCode = detail.getData().getPoint().getInviterCode();
            if (!TextUtils.isEmpty(this.inviterCode)) {
                etInput.setText(this.inviterCode);
                tvRight.setVisibility(View.GONE);
            } else {
                etInput.setEnabled(true);
                etInput.requestFocus();
            }
        }
    }

    @Override
    public void onInviterCode(SetInviterCodeResponse response) {
        if (!response.isOk()) {
            this.showBindFailed();
        } else {
            this.onBindSuccess();
        }
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_bind_inviter;
    }

    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String category) {
        // Colors the status bar to match the page's top bar whenever theme attributes are
        // supplied.
        if (themeAttrs != null) {
            AppUtils.setStatusBarColor(this, themeAttrs.getPageTopBarColor());
        }

        return super.handleResult(themeAttrs, category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any callback can schedule a delayed tip, so it is created
        // first.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.initViews();
        this.initTitleBar();
        this.setListeners();
        this.mUserPresenter = new UserAccountPresenter(this);
        // The presenter is attached before the only request this method may issue.
        this.mUserPresenter.onAttach();
        if (!UserSession.isLoggedIn()) {
            this.showLoginRequired();
        } else {
            this.mUserPresenter.fetchPointDetail();
        }
    }

    @Override
    protected void onFinish() {
        // Releases the presenter when the activity finishes, ending its link to this activity's
        // callbacks.
        BasePresenter p = this.mUserPresenter;
        p.release();
    }

}
