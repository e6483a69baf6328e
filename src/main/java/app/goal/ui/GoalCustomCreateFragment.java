/*
 * Runs the screen for creating a custom goal: a title, a remark, a category picked in a separate
 * activity, and one entry each from two horizontal grids that are kept in step. Picking in either
 * grid updates the other grid's selection. Picking a color also flies a translucent copy of the
 * tapped swatch into the selected icon cell, and that icon entry takes its new value only when the
 * flight ends. The category id arrives through an EventBus subscription registered in initContent
 * and released in onDestroy. The toolbar's right button checks the title, builds a Goal and passes
 * it to the presenter, and onGoalSelected then posts events, closes the activity and refreshes
 * widgets.
 */
package app.goal.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.SoundPlayer;
import app.base.util.UserSession;
import app.goal.CategorySelection;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goal.presenter.GoalDataSourceWrapper;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goal2.GoalItem;
import app.goal2.GoalTypeColor;
import app.goals.GoalListener;
import app.goals.GoalMoveCallback;
import app.goals.GoalPresenter;
import app.goals.adapter.GoalColorAdapter;
import app.goals.adapter.GoalIconAdapter;
import app.util.ToastUtils;
import app.view.util.ResourceExtKt;

import cn.cynevik.assistant.android.goals.activity.GoalChooseCateActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;

import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

public class GoalCustomCreateFragment extends BaseToolbarFragment implements GoalListener, GoalMoveCallback {

    protected TextView tvCate;
    private View llCate;
    private RecyclerView iconRecycler;
    private RecyclerView colorRecycler;
    RelativeLayout rlRoot;
    protected EditText etTitle;
    protected EditText etRemark;
    protected TextView btnDelete;
    public GoalIconAdapter iconAdapter;
    public GoalColorAdapter colorAdapter;
    /**
     * Category id sent to the chooser and stored on the saved goal; it stays 0 until a category is
     * restored or received, and a received null category resets it to 0.
     */
    private long cateId;

    /**
     * Built with this fragment as its first argument, so it can report back through the
     * GoalListener methods below; activateGoal is its only use in this class.
     */
    private final GoalPresenter presenter = new GoalPresenter(this, new GoalDataSourceWrapper(new GoalRepository()));

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_goal_custom_create_layout;
    }

    /**
     * Sixteen GoalTypeColor entries for colorRecycler, which has two horizontal rows; such a grid
     * fills each column top to bottom, so interleaving 0–7 with 8–15 puts 0..7 along the top row
     * and 8..15 along the bottom.
     */
    private List<GoalTypeColor> createIconList() {
        List<GoalTypeColor> list = new ArrayList<>();
        list.add(new GoalTypeColor(0));
        list.add(new GoalTypeColor(8));
        list.add(new GoalTypeColor(1));
        list.add(new GoalTypeColor(9));
        list.add(new GoalTypeColor(2));
        list.add(new GoalTypeColor(10));
        list.add(new GoalTypeColor(3));
        list.add(new GoalTypeColor(11));
        list.add(new GoalTypeColor(4));
        list.add(new GoalTypeColor(12));
        list.add(new GoalTypeColor(5));
        list.add(new GoalTypeColor(13));
        list.add(new GoalTypeColor(6));
        list.add(new GoalTypeColor(14));
        list.add(new GoalTypeColor(7));
        list.add(new GoalTypeColor(15));
        return list;
    }

    /**
     * Fifty-four GoalItem entries for iconRecycler's three horizontal rows, filled column by
     * column, so the top row reads 0, 17, 1, 2 … 16, the middle row 19, 20, 18, 21 … 35 and the
     * bottom 36 … 52, -1. Only the first entry gets a second argument, drawn at random from 0 to
     * 15 each time the list is built.
     */
    @SuppressLint("WrongConstant")
    private List<GoalItem> createColorList() {
        List<GoalItem> list = new ArrayList<>();
        list.add(new GoalItem(0, kotlin.random.Random.Default.nextInt(16)));
        list.add(new GoalItem(19));
        list.add(new GoalItem(36));
        list.add(new GoalItem(17));
        list.add(new GoalItem(20));
        list.add(new GoalItem(37));
        list.add(new GoalItem(1));
        list.add(new GoalItem(18));
        list.add(new GoalItem(38));
        list.add(new GoalItem(2));
        list.add(new GoalItem(21));
        list.add(new GoalItem(39));
        list.add(new GoalItem(3));
        list.add(new GoalItem(22));
        list.add(new GoalItem(40));
        list.add(new GoalItem(4));
        list.add(new GoalItem(23));
        list.add(new GoalItem(41));
        list.add(new GoalItem(5));
        list.add(new GoalItem(24));
        list.add(new GoalItem(42));
        list.add(new GoalItem(6));
        list.add(new GoalItem(25));
        list.add(new GoalItem(43));
        list.add(new GoalItem(7));
        list.add(new GoalItem(26));
        list.add(new GoalItem(44));
        list.add(new GoalItem(8));
        list.add(new GoalItem(27));
        list.add(new GoalItem(45));
        list.add(new GoalItem(9));
        list.add(new GoalItem(28));
        list.add(new GoalItem(46));
        list.add(new GoalItem(10));
        list.add(new GoalItem(29));
        list.add(new GoalItem(47));
        list.add(new GoalItem(11));
        list.add(new GoalItem(30));
        list.add(new GoalItem(48));
        list.add(new GoalItem(12));
        list.add(new GoalItem(31));
        list.add(new GoalItem(49));
        list.add(new GoalItem(13));
        list.add(new GoalItem(32));
        list.add(new GoalItem(50));
        list.add(new GoalItem(14));
        list.add(new GoalItem(33));
        list.add(new GoalItem(51));
        list.add(new GoalItem(15));
        list.add(new GoalItem(34));
        list.add(new GoalItem(52));
        list.add(new GoalItem(16));
        list.add(new GoalItem(35));
        list.add(new GoalItem(-1));
        return list;
    }

    // Screen position of the center of the child view with the given id inside the item at pos.
    private PointF getViewCenter(RecyclerView recyclerView, int pos, int containerId) {
        // Stays (0, 0) when the item at pos has no bound holder, is not a BaseViewHolder, or lacks
        // the child view, so callers get the screen origin rather than null.
        PointF pointF = new PointF(0f, 0f);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pos);
        BaseViewHolder holder = null;
        if (viewHolder instanceof BaseViewHolder) {
            holder = (BaseViewHolder) viewHolder;
        }
        if (holder != null) {
            View containerView = holder.itemView.findViewById(containerId);
            if (containerView != null) {
                int[] location = new int[2];
                containerView.getLocationOnScreen(location);
                // Integer halving: a 45-pixel-wide view at screen x 100 gives a center x of 122,
                // not 122.5.
                pointF.x = location[0] + containerView.getWidth() / 2;
                pointF.y = location[1] + containerView.getHeight() / 2;
            }
        }
        return pointF;
    }

    private void openCategoryChooser(View view) {
        Context context = requireActivity();
        Bundle fragBundle = new Bundle();
        // Only the current id goes out, wrapped in a bundle under "fragment_bundle"; nothing is
        // read back here, and cateId and tvCate change only in onReceiveGoalCateChangeEvent.
        fragBundle.putLong("cate_id", cateId);
        Intent intent = new Intent(context, GoalChooseCateActivity.class);
        intent.putExtra("fragment_bundle", fragBundle);
        context.startActivity(intent);
    }

    // Moves the view along a curve from start to end, then hands it to the callback.
    private void animateViewToPoint(View view, PointF start, PointF end, int nextColorId, Function2<? super View, ? super Integer, Unit> callback) {
        // Placing the view at start first keeps it from appearing at its layout position before
        // the animator's first frame.
        view.setX(start.x);
        view.setY(start.y);
        Path path = new Path();
        path.moveTo(start.x, start.y);
        // The control point (start.x, end.y) makes the curve leave start heading straight along y
        // and arrive at end heading along x.
        path.quadTo(start.x, end.y, end.x, end.y);
        // Drives View.X and View.Y together from the path's points over 600 ms.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, View.X, View.Y, path);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(600);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback receives the flown view and nextColorId, so whoever supplies it
                // owns removing the view.
                if (callback != null) {
                    callback.invoke(view, nextColorId);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContent so the subscriber is released when the
        // fragment goes away.
        ResourceExtKt.unregisterEventBus(this);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Must run before any CategorySelection is posted, or that change is never seen by
        // onReceiveGoalCateChangeEvent.
        ResourceExtKt.registerEventBus(this);
        setTitleTextRes(cn.cynevik.android.R.string.goal_create_title);
        setTitleRightTextRes(cn.cynevik.android.R.string.ok);
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable("category_entity");
            if (parcelable != null) {
                GoalCategory goalCategory = (GoalCategory) parcelable;
                // Dereferences tvCate, so this restore relies on the view lookups in onViewCreated
                // having already run.
                tvCate.setText(goalCategory.getContent());
                Number id = goalCategory.getId();
                cateId = id.longValue();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCate = (TextView) findViewByIdNoNull(cn.cynevik.android.R.id.tv_cate);
        llCate = findViewByIdNoNull(cn.cynevik.android.R.id.ll_cate);
        iconRecycler = (RecyclerView) findViewByIdNoNull(cn.cynevik.android.R.id.icon_recycler);
        colorRecycler = (RecyclerView) findViewByIdNoNull(cn.cynevik.android.R.id.color_recycler);
        rlRoot = (RelativeLayout) findViewByIdNoNull(cn.cynevik.android.R.id.rl_root);
        etTitle = (EditText) findViewByIdNoNull(cn.cynevik.android.R.id.et_title);
        etRemark = (EditText) findViewByIdNoNull(cn.cynevik.android.R.id.et_remark);
        btnDelete = (TextView) findViewByIdNoNull(cn.cynevik.android.R.id.btn_delete);
        // The click view is ignored by openCategoryChooser; only cateId matters.
        llCate.setOnClickListener(v -> openCategoryChooser(v));

        iconRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), 3, RecyclerView.HORIZONTAL, false));
        // iconAdapter gets the GoalItem list and colorAdapter the GoalTypeColor list; the two
        // listeners below depend on this pairing.
        iconAdapter = new GoalIconAdapter(createColorList());
        iconRecycler.setAdapter(iconAdapter);
        colorRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), 2, RecyclerView.HORIZONTAL, false));
        colorAdapter = new GoalColorAdapter(createIconList());
        colorRecycler.setAdapter(colorAdapter);
        // Aligns the initial color selection with the category of whichever icon entry the adapter
        // selects at start.
        colorAdapter.selectById(iconAdapter.getSelectedItem().getCategory());
        iconAdapter.setOnIconSelected(new Function1<GoalItem, Unit>() {
            @Override
            public Unit invoke(GoalItem goalItem) {
                onIconSelected(goalItem);
                return Unit.INSTANCE;
            }

            public void onIconSelected(GoalItem it) {
                SoundPlayer.getInstance().playColorSelect();
                // An icon tap moves the color selection to the entry whose id matches the item's
                // category, then scrolls it into view.
                colorAdapter.selectById(it.getCategory());
                colorRecycler.scrollToPosition(colorAdapter.getSelectedPosition());
            }
        });
        colorAdapter.setOnColorSelected(new Function2<GoalTypeColor, View, Unit>() {
            @Override
            public Unit invoke(GoalTypeColor goalTypeColor, View view) {
                onColorSelected(goalTypeColor, view);
                return Unit.INSTANCE;
            }

            public void onColorSelected(GoalTypeColor it, View v) {
                SoundPlayer.getInstance().playColorSelect();
                // scrollToPosition does not lay out at once, so if the selected icon cell is not
                // bound yet, getViewCenter returns (0, 0) for it.
                iconRecycler.scrollToPosition(iconAdapter.getSelectedPosition());
                PointF selectedColorCenter = getViewCenter(colorRecycler, colorAdapter.getSelectedPosition(), cn.cynevik.android.R.id.color_view);
                PointF selectedIconCenter = getViewCenter(iconRecycler, iconAdapter.getSelectedPosition(), cn.cynevik.android.R.id.icon_bg);
                // Half the swatch width shifts both centers to a top-left corner, so the flying
                // view's center tracks the cell centers; using the width for y treats the swatch
                // as square, matching the v2Size by v2Size size below. Example: width 40 turns a
                // center (300, 900) into (280, 880).
                float v2X = v.getWidth() / 2f;
                selectedColorCenter.x = (selectedColorCenter.x - v2X);
                selectedColorCenter.y = (selectedColorCenter.y - v2X);
                selectedIconCenter.x = (selectedIconCenter.x - v2X);
                selectedIconCenter.y = (selectedIconCenter.y - v2X);
                int v2Size = v.getWidth();
                View flyView = new View(getActivity());
                // The copy borrows the swatch's background Drawable at 60% opacity, so it looks
                // like the swatch it came from.
                flyView.setBackground(v.getBackground());
                flyView.setAlpha(0.6f);
                rlRoot.addView(flyView, new ViewGroup.LayoutParams(v2Size, v2Size));
                // The icon entry's value changes only when the flight ends, through
                // RemoveFlyViewCallback, which also removes flyView from rlRoot.
                animateViewToPoint(flyView, selectedColorCenter, selectedIconCenter, it.getType(), new RemoveFlyViewCallback(GoalCustomCreateFragment.this));
            }

        });
    }

    /**
     * colorId selects the icon-list entry by value and iconId is then written into the icon
     * adapter and used to select the color entry; each list is scrolled to its new selection.
     */
    public final void selectIconAndColor(int colorId, int iconId) {
        iconAdapter.selectByValue(colorId);
        iconAdapter.setItemValue(iconId);
        iconRecycler.scrollToPosition(iconAdapter.getSelectedPosition());
        colorAdapter.selectById(iconId);
        colorRecycler.scrollToPosition(colorAdapter.getSelectedPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveGoalCateChangeEvent(CategorySelection event) {
        TextView textView = tvCate;
        GoalCategory category = event.getCategory();
        // A null category blanks the label and leaves cateId at 0.
        String content = category != null ? category.getContent() : null;
        textView.setText(content);
        GoalCategory category2 = event.getCategory();
        Long categoryId = category2 != null ? category2.getId() : null;
        // Unboxes the Long, so a null id also falls back to 0.
        cateId = categoryId == null ? 0L : categoryId;
    }

    @Override
    protected void onRightClick(View view) {
        Editable text = etTitle.getText();
        // Rejects a null title, or one that kotlin.text.StringsKt.isBlank flags, with a toast, and creates nothing.
        if (text == null || kotlin.text.StringsKt.isBlank(text)) {
            ToastUtils.showToastRes(getActivity(), cn.cynevik.android.R.string.goal_new_name_input_tip);
            return;
        }

        // The selected icon entry supplies both goal fields: its goal type becomes the icon and
        // its category becomes the color id.
        GoalItem goalItem = iconAdapter.getSelectedItem();
        GoalPresenter goalPresenter = presenter;
        Goal goal = new Goal();
        goal.setUser_id(UserSession.getUserIdInt());
        goal.setName(etTitle.getText().toString());
        goal.setRemark(etRemark.getText().toString());
        // 0 when no category was ever restored or received.
        goal.setGoalCategoryId(cateId);
        goal.setIcon(goalItem.getGoalType());
        goal.setColorId(goalItem.getCategory());
        // Nothing else happens here; closing the screen is left to onGoalSelected.
        goalPresenter.activateGoal(goal);
    }

    @Override
    public void onGoalSelected(Goal goal) {
        // Both events go out before finish, so listeners elsewhere hear of the goal even as this
        // activity closes.
        ResourceExtKt.postEvent(new GoalUpdateEvent(true, goal));
        ResourceExtKt.postEvent(new GoalToggle(goal, false, 2, null));
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion companion = WMCalendarTodayAppWidgetProvider.Companion;
        // Takes the application instance rather than the activity, which may already be finishing
        // or detached.
        WMApplication application = WMApplication.getInstance();
        companion.updateWidgets(application);
    }

    @Override
    public void onGoalMoved(Goal goal, int targetCategoryId) {
    }

    protected final void setBtnDelete(TextView btnDelete) {
        this.btnDelete = btnDelete;
    }

    protected final void setEtRemark(EditText etRemark) {
        this.etRemark = etRemark;
    }

    protected final void setEtTitle(EditText etTitle) {
        this.etTitle = etTitle;
    }

    public final void setColorAdapter(GoalColorAdapter colorAdapter) {
        this.colorAdapter = colorAdapter;
    }

    public final void setIconAdapter(GoalIconAdapter iconAdapter) {
        this.iconAdapter = iconAdapter;
    }

    protected final void setTvCate(TextView tvCate) {
        this.tvCate = tvCate;
    }

    protected final TextView getBtnDelete() {
        return btnDelete;
    }

    public final long getCateId() {
        return cateId;
    }

    protected final EditText getEtRemark() {
        return etRemark;
    }

    protected final EditText getEtTitle() {
        return etTitle;
    }

    public final GoalColorAdapter getColorAdapter() {
        return colorAdapter;
    }

    public final GoalIconAdapter getIconAdapter() {
        return iconAdapter;
    }

    public final GoalPresenter getPresenter() {
        return presenter;
    }

    protected final TextView getTvCate() {
        return tvCate;
    }

    /**
     * Changes only the stored id; tvCate keeps whatever text it showed.
     */
    public final void setCateId(long cateId) {
        this.cateId = cateId;
    }
}
