/*
 * Second welcome page: shows recommended subscription types in a three-column staggered grid, lets
 * the user toggle items, and on OK adds a subscription for each selected one before closing the
 * activity. onActivityCreated builds the grid and adapter and then starts the load; results come
 * back through onPage, which fills the adapter. Item clicks flow from the adapter to onItemClick,
 * and the OK button from the view binding to onOKClick.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import app.base.util.UserSession;
import app.base2.ApiResult;
import app.prefs.AppSettings;
import app.subscription.MoreSubscriptionAdapter;
import app.subscription2.SubscriptionPageCallback;
import app.subscription2.SubscriptionPresenter;
import subscription.SubscriptionTypeItem;
import app.util.AppUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import log.Logger2;

import java.util.List;
import java.util.Random;

public class WelcomeFragment2 extends BaseFragment implements SubscriptionPageCallback, BaseQuickAdapter.OnItemClickListener {

    /**
     * Set by WelcomeFragment2_ViewBinding and cleared again on unbind.
     */
    RecyclerView recyclerView;
    /**
     * The grid's adapter; it owns the item data and the selection that onOKClick reads.
     */
    private MoreSubscriptionAdapter presenter;
    /**
     * Loads the recommendation list and adds each chosen subscription for the current user.
     */
    private SubscriptionPresenter favoriteAdder;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        presenter.toggleSelection(view, position);
    }

    @Override
    public void onPage(ApiResult resultStatus, List<SubscriptionTypeItem> recommendItems) {
        // A failed result or a null list leaves the adapter's data as it was.
        if (resultStatus.isOk() && recommendItems != null) {
            presenter.setNewData(recommendItems);
        }
    }

    public void onOKClick() {
        // The guide flag is written first, so it is stored even when nothing was selected.
        new AppSettings(getActivity()).setGuideShown(false);
        List<SubscriptionTypeItem> recommendItems = presenter.getSelectedItems();
        // With no selection, no subscription is added, but the activity still finishes.
        if (!recommendItems.isEmpty()) {
            for (SubscriptionTypeItem item : recommendItems) {
                // One add call for each selected item, all for the same current user id.
                favoriteAdder.addSubscriptionFromItem(UserSession.getUserIdInt(), item);
            }
        }
        getActivity().finish();
    }

    /**
     * Gives each grid cell a left and top gap and no right or bottom gap. The first three
     * positions take fixed top gaps from headOffsets, later cells a random pick from
     * middleOffsets, and every cell a random left gap from sideOffsets.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private Random random = new Random();

        /**
         * Converted to pixels once, when the decoration is created; index i is the top gap for
         * position i, so position 1 gets 48dp.
         */
        private int[] headOffsets = new int[]{AppUtils.dpToPx(28.0F), AppUtils.dpToPx(48.0F), AppUtils.dpToPx(16.0F)};
        private int[] middleOffsets = new int[]{AppUtils.dpToPx(16.0F), AppUtils.dpToPx(24.0F), AppUtils.dpToPx(32.0F)};
        private int[] sideOffsets = new int[]{AppUtils.dpToPx(16.0F), AppUtils.dpToPx(18.0F), AppUtils.dpToPx(20.0F)};

        private int getHeadOffset(int position) {
            // Valid only for positions 0 to 2, which is the only range getItemOffsets passes.
            return headOffsets[position];
        }

        private int getMiddleOffset() {
            // A new random pick on each call, so a cell's gap can change whenever its offsets are
            // recomputed.
            return middleOffsets[random.nextInt(middleOffsets.length)];
        }

        private int getSideOffset() {
            return sideOffsets[random.nextInt(sideOffsets.length)];
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: position 2 gets a 16dp top gap, while position 7 gets 16, 24 or 32dp at
            // random; both get a 16, 18 or 20dp left gap.
            int position = parent.getChildLayoutPosition(view);
            Logger2.d("w_position:" + position);
            if (position < 3) {
                outRect.set(getSideOffset(), getHeadOffset(position), 0, 0);
            } else {
                outRect.set(getSideOffset(), getMiddleOffset(), 0, 0);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Three vertical columns; GAP_HANDLING_NONE keeps the layout manager from moving items to
        // close gaps, so cells keep the column they were first laid out in.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added before the adapter is bound, so the first layout already uses
        // these offsets.
        recyclerView.addItemDecoration(new ItemOffsetDecoration());
        presenter = new MoreSubscriptionAdapter();
        presenter.bindToRecyclerView(recyclerView);
        presenter.setOnItemClickListener(this);
        // This fragment is the listener, so load results arrive in onPage.
        favoriteAdder = new SubscriptionPresenter(this);
        // Runs last because onPage writes into the adapter, which must already exist and be bound.
        favoriteAdder.loadSubscriptionList(0, false, UserSession.getUserIdInt());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome2;
    }
}
