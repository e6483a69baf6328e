/*
 * Shows the user's point balance and the plans points can be exchanged for, and exchanges one
 * after a confirmation dialog. initViews creates the presenter and asks for both the balance and
 * the plans. The presenter answers through the three callback interfaces: onPointDetail or onEmpty
 * fills the balance line, and onPointPlan fills the adapter. After an exchange succeeds (onNext
 * with status 1), only the balance is fetched again, so the plan list stays as it was.
 */
package aichat;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import api.callback.LogoutCallback;
import api.callback.PointDetailCallback;
import api.callback.PointPlanCallback;
import api.callback.UserAccountPresenter;
import app.base2.ApiResult;
import app.util.ToastUtils;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.PointDetail;
import cn.cynevik.calendar.android.api.gson.PointPlan;
import cn.cynevik.calendar.android.base.BaseFragment;

/**
 * AI对话额度兑换: the user's point balance and the plans points can be exchanged for. Tapping a
 * plan asks once more and then exchanges; the balance is loaded again afterwards.
 */
public class AiChatQuotaExchangeFragment extends BaseFragment implements PointDetailCallback, PointPlanCallback, LogoutCallback {

    /**
     * Created in initViews, so the dialog's positive button and onNext rely on initViews having
     * run; it is released in onDestroy.
     */
    private UserAccountPresenter presenter;
    private TextView tvPointBalance;
    private final PlanAdapter adapter = new PlanAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ai_chat_quota_exchange;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("额度兑换");
        tvPointBalance = findViewByIdNoNull(R.id.tv_point_balance);
        RecyclerView recyclerView = findViewByIdNoNull(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(recyclerView);
        // A tap passes the plan at that position, and confirmExchange drops a null plan.
        adapter.setOnItemClickListener((a, view, position) -> confirmExchange(adapter.getItem(position)));
        // The presenter and tvPointBalance are set before the two requests go out, since their
        // callbacks write to both.
        presenter = new UserAccountPresenter(this);
        presenter.fetchPointDetail();
        presenter.fetchPointPlans();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    private void confirmExchange(PointPlan.Plan plan) {
        // No dialog is shown without a plan or while the fragment has no context.
        if (plan == null || getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage("使用" + plan.getPoint() + "积分兑换“" + plan.getName() + "”？")
                .setPositiveButton(R.string.ok, (dialog, which) -> presenter.exchangePoints(plan))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onPointDetail(PointDetail result) {
        // The balance line changes only when status is 1 and every level of the reply is present;
        // otherwise it keeps its previous text.
        if (result.isOk() && result.getData() != null && result.getData().getPoint() != null) {
            tvPointBalance.setText("可用积分：" + result.getData().getPoint().getPointBalance());
        }
    }

    @Override
    public void onEmpty() {
        // Shown as a balance of 0.
        tvPointBalance.setText("可用积分：0");
    }

    @Override
    public void onPointPlan(PointPlan plan) {
        if (plan.isOk() && plan.getData() != null) {
            adapter.replaceData(plan.getData());
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(ApiResult result) {
        // Status 1 means the points were spent, and the balance is asked for again so the line
        // shows what is left; any other status shows the server's errmsg.
        if (result.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "兑换成功");
            presenter.fetchPointDetail();
        } else {
            ToastUtils.showErrorToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onExchangeError() {
        ToastUtils.showErrorToast(getActivity(), "兑换失败");
    }

    /**
     * One plan: its name, what it gives and the points it costs.
     */
    static final class PlanAdapter extends BaseQuickAdapter<PointPlan.Plan, BaseViewHolder> {
        PlanAdapter() {
            super(R.layout.item_ai_quota_plan);
        }

        @Override
        protected void convert(BaseViewHolder helper, PointPlan.Plan item) {
            ((TextView) helper.getView(R.id.tv_name)).setText(item.getName());
            ((TextView) helper.getView(R.id.tv_description)).setText(item.getDescription());
            ((TextView) helper.getView(R.id.tv_point)).setText(item.getPoint() + "积分");
        }
    }
}
