/*
 * Shows the signed-in user's point balance and point records, and links to the exchange page.
 * onCreate binds views, sets up the list, creates and attaches the presenter and registers on the
 * event bus. If no user is logged in, it shows a dialog whose only button closes the page.
 * onResume fetches point detail only when logged in and needsRefresh is set; results come back
 * through onPointDetail or onEmpty. The fetch clears the flag, and an ExitEvent sets it again so
 * the next resume reloads. onFinish releases the presenter and unregisters from the bus.
 */
package cn.cynevik.calendar.android.account.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter2.PointRecordAdapter;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.PointDetail;
import cn.cynevik.calendar.android.base.BaseActivity;
import kotlin.collections.CollectionsKt;
import com.airbnb.lottie.LottieAnimationView;
import app.dialog3.CustomAlertDialog;
import org.greenrobot.eventbus.Subscribe;
import java.util.List;
import login.ExitEvent;
import org.greenrobot.eventbus.ThreadMode;
import api.callback.PointDetailCallback;
import api.callback.UserAccountPresenter;
import app.base.util.UserSession;
import app.language.ThemeAttrs;
import app.util.AppUtils;
import app.util.EventBusHelper;

public final class PointDetailActivity extends BaseActivity implements PointDetailCallback {

    private UserAccountPresenter mUserPresenter;
    private PointRecordAdapter mRecordAdapter;
    private TextView title, tvExchange, tvPoint;
    private LottieAnimationView pointLoadingView;
    private RecyclerView rvRecordList;
    private ProgressBar recordListLoadingView;

    /**
     * Starts true so the first resume while logged in loads data; cleared by refreshPointDetail so
     * that later resumes without an ExitEvent do not refetch.
     */
    private boolean needsRefresh = true;

    /**
     * Called first on every result path, success or not, so the animation and progress bar never
     * stay on screen once the presenter answers.
     */
    private void showContent() {
        pointLoadingView.cancelAnimation();
        pointLoadingView.setVisibility(View.GONE);
        recordListLoadingView.setVisibility(View.GONE);
        tvPoint.setVisibility(View.VISIBLE);
    }

    private void initRecordList() {
        mRecordAdapter = new PointRecordAdapter();
        rvRecordList.setLayoutManager(new LinearLayoutManager(this));
        rvRecordList.setAdapter(mRecordAdapter);
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_point_detail;
    }

    @Override
    protected void onFinish() {
        mUserPresenter.release();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public boolean handleResult(ThemeAttrs attrs, String source) {
        if (attrs != null) {
            AppUtils.setStatusBarColor(this, attrs.getPageTopBarColor());
        }
        return super.handleResult(attrs, source);
    }

    @Override
    public void onPointDetail(PointDetail detail) {
        showContent();
        // A failed response shows "---" as the balance and leaves the record list as it was.
        if (!detail.isOk()) {
            tvPoint.setText("---");
            return;
        }
        tvPoint.setText(String.valueOf(detail.getData().getPoint().getPointBalance()));
        // A null item list skips the adapter update, so the list keeps whatever it showed before.
        List <PointDetail.Record> records = detail.getData().getRecords().getItems();
        if (records != null) {
            // newest records first
            CollectionsKt.sortWith(records, (first, second) -> RecordTimeComparator.INSTANCE.invoke(first, second));
            // sortWith sorts this list in place, so the adapter receives it already ordered by
            // RecordTimeComparator.
            mRecordAdapter.setRecords(records);
        }
    }

    @Override
    public void onEmpty() {
        showContent();
        tvPoint.setText("---");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        initTitle();
        bindExchangeClick();
        initRecordList();
        mUserPresenter = new UserAccountPresenter(this);
        mUserPresenter.onAttach();
        EventBusHelper.registerSafely(this);

        // onResume also returns early in this state, so no fetch happens while the dialog is up.
        if (!UserSession.isLoggedIn()) {
            showLoginDialog();
        }
    }

    /**
     * PointExchangeActivity posts ExitEvent after a successful exchange; marking the flag makes
     * the balance reload when this page resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointChangeEvent(ExitEvent event) {
        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (needsRefresh) {
            refreshPointDetail();
        }
    }


    private void initTitle() {
        title.setText("积分明细");
    }

    private void bindExchangeClick() {
        tvExchange.setOnClickListener(v -> openPointExchange(this, v));
    }

    /**
     * A single-button dialog; its button runs exitAfterDismiss, which closes the dialog before
     * finishing the activity.
     */
    private void showLoginDialog() {
        CustomAlertDialog
                .newBuilder(this)
                .setDialogTitle("提示")
                .setGravity(Gravity.CENTER)
                .setMessageText("请先登录！")
                .setOneButton(true)
                .setPositiveButton("退出", (dialog, which) -> exitAfterDismiss(PointDetailActivity.this, dialog, which))
                .show();
    }

    /**
     * The flag is cleared before the request is made, so a resume while the request is still
     * pending does not start a second fetch.
     */
    private void refreshPointDetail() {
        needsRefresh = false;
        mUserPresenter.fetchPointDetail();
    }

    private static void exitAfterDismiss(PointDetailActivity this_, DialogInterface dialog, int which) {
        dialog.dismiss();
        this_.finish();
    }

    private static void openPointExchange(PointDetailActivity this_, View v) {
        AppUtils.launchActivity(this_, PointExchangeActivity.class);
    }

    /**
     * Must run first in onCreate, because initTitle, bindExchangeClick and initRecordList all
     * dereference these fields.
     */
    private void bindViews() {
        title = findViewById(R.id.title);
        tvExchange = findViewById(cn.cynevik.android.R.id.tv_exchange);
        tvPoint = findViewById(cn.cynevik.android.R.id.tv_point);
        pointLoadingView = findViewById(cn.cynevik.android.R.id.point_loading_view);
        rvRecordList = findViewById(cn.cynevik.android.R.id.rv_record_list);
        recordListLoadingView = findViewById(cn.cynevik.android.R.id.record_list_loading_view);
    }

}
