/*
 * Renders one goal as a shareable card over a blurred background image. onViewCreated looks up the
 * views into fields, and initContent, which reads those fields and so must run after it, restores
 * any saved state, binds the goal, colours the text, sizes the status-bar spacer, points the blur
 * at the background and rounds the detail card. When scaleFactor is below 1, the root view is
 * shrunk after two posted steps and a tap on it calls the dismiss callback. onSaveInstanceState
 * writes four bundle keys that initContent reads back under the same names.
 */
package app.goal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.goal.theme.BaseToolbarFragment;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.view.BlurringView;
import app.ext.CommonExtKt;
import app.goal2.GoalResources;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.view.util.ResourceExtKt;
import app.util.AppUtils;

public final class GoalShareFragment extends BaseToolbarFragment {
    /**
     * Holds no members; the extra constructor taking a DefaultConstructorMarker only forwards to
     * the private one.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Background image, which is also the source the blur view samples; it is read again in
     * setBackgroundImage and applyBlur.
     */
    private ImageView ivBg;
    private View paddingView;
    private BlurringView blurringView;
    private ConstraintLayout goalDetail;
    private TextView tvGoalName;
    private TextView tvGoalRemark;
    private ImageView tvIcon;
    private TextView tvAlreadyCount;
    private TextView tvCurrentCount;
    private TextView tvMostCount;
    private TextView tvName;
    private TextView tvDate;
    private TextView appTip;
    private TextView appName;
    /**
     * Assigned in the shown code only from the saved bundle; reading it while null throws an
     * uninitialized-property exception.
     */
    private Goal goal;
    /**
     * 1.0 means full size; any value below 1 turns on both the shrink and tap-to-dismiss, so 0.8
     * draws the card at 80 percent.
     */
    private float scaleFactor = 1.0f;
    /**
     * Resource applied to ivBg in initContent and saved under "img_bg"; defaults to the balloon
     * drawable.
     */
    private int bgResId = R.drawable.theme_img_balloon;
    /**
     * Starts at 0 in the field, but a restore with no "text_color" key falls back to white
     * instead.
     */
    private int textColor;
    /**
     * Optional; onBackgroundClick skips it when null.
     */
    private Function0<Unit> dismissCallback;

    @Override
    protected int getLayoutId() {
        // Layout that onViewCreated searches for the fourteen view ids.
        return R.layout.fragment_goal_share_layout;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // A non-null bundle must carry "goal", or checkNotNull throws before anything is bound.
        if (savedInstanceState != null) {
            Goal goal2 = savedInstanceState.getParcelable("goal");
            Intrinsics.checkNotNull(goal2);
            this.goal = goal2;
            this.scaleFactor = savedInstanceState.getFloat("scale_factor", 1.0f);
            this.bgResId = savedInstanceState.getInt("img_bg", R.drawable.theme_img_balloon);
            this.textColor = savedInstanceState.getInt("text_color", ResourceExtKt.getColor(R.color.white));
        }
        // Each throwUninitializedPropertyAccessException call throws, so the null assignment after
        // it never runs; the same guard repeats for every field read below.
        Goal bindGoal = this.goal;
        if (bindGoal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goal");
            bindGoal = null;
        }
        bindGoal(bindGoal);
        ImageView ivBgView = this.ivBg;
        if (ivBgView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_bg");
            ivBgView = null;
        }
        // Applies the stored or restored background before the blur view is told to sample it.
        ivBgView.setImageResource(this.bgResId);
        applyTextColor(this.textColor);
        View view2 = this.paddingView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("padding_view");
            view2 = null;
        }
        // Makes the spacer exactly as tall as the status bar of the hosting activity.
        view2.getLayoutParams().height = AppUtils.getStatusBarHeight(getActivity());
        BlurringView blurringView2 = this.blurringView;
        if (blurringView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("blurring_view");
            blurringView2 = null;
        }
        ImageView ivBgView2 = this.ivBg;
        if (ivBgView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_bg");
            ivBgView2 = null;
        }
        // The blur view samples ivBg, passing 72 dp converted to pixels; applyBlur repeats this
        // call after the background changes.
        blurringView2.setSourceView(ivBgView2, (int) CommonExtKt.dpToPxFloat(72));
        View goalDetailView = this.goalDetail;
        if (goalDetailView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goal_detail");
            goalDetailView = null;
        }
        // Gives the detail card a rounded rectangle in goal_detail_bg with 6.0f as the corner
        // value.
        goalDetailView.setBackground(ResourceExtKt.createRoundRectDrawable(ResourceExtKt.getColor(R.color.goal_detail_bg), 6.0f));
        // Scaled-down previews get their scale applied once the window has been laid out.
        if (this.scaleFactor < 1.0f) {
            // Any missing activity, window or decor view silently skips the shrink, leaving the
            // card at full size.
            Activity it = getActivity();
            if (it != null) {
                Window window = it.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // postInitialScale posts once more, so the scale runs two message-loop
                        // turns later, once the root view has a measured width and height for its
                        // pivot.
                        decorView.post(() -> postInitialScale(decorView, this));
                    }
                }
            }
        }
        View rootContent = getView();
        if (rootContent != null) {
            // The listener is set at every scale, but onBackgroundClick acts only on scaled
            // previews.
            rootContent.setOnClickListener(view3 -> onBackgroundClick(this, view3));
        }
    }

    /**
     * Swaps the background image, then posts applyBlur so the blur resamples once the new drawable
     * is in place; calling this before onViewCreated throws.
     */
    public final void setBackgroundImage(int resId) {
        ImageView imageView = this.ivBg;
        ImageView imageView2 = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_bg");
            imageView = null;
        }
        imageView.setImageResource(resId);
        ImageView imageView3 = this.ivBg;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_bg");
        } else {
            imageView2 = imageView3;
        }
        // Posting rather than calling directly lets the image view take the new resource before
        // the blur reads from it.
        imageView2.post(() -> applyBlur(this));
    }

    /**
     * Colours the six text views named here; the three count views and the icon are left as the
     * layout sets them.
     */
    public final void applyTextColor(int color) {
        TextView tvGoalName2 = this.tvGoalName;
        TextView tvGoalRemark2 = null;
        if (tvGoalName2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_goal_name");
            tvGoalName2 = null;
        }
        tvGoalName2.setTextColor(color);
        TextView tvGoalRemark3 = this.tvGoalRemark;
        if (tvGoalRemark3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_goal_remark");
            tvGoalRemark3 = null;
        }
        tvGoalRemark3.setTextColor(color);
        TextView tvName2 = this.tvName;
        if (tvName2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_name");
            tvName2 = null;
        }
        tvName2.setTextColor(color);
        TextView tvDate2 = this.tvDate;
        if (tvDate2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_date");
            tvDate2 = null;
        }
        tvDate2.setTextColor(color);
        TextView appTip2 = this.appTip;
        if (appTip2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app_tip");
            appTip2 = null;
        }
        appTip2.setTextColor(color);
        TextView appName2 = this.appName;
        if (appName2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app_name");
        } else {
            tvGoalRemark2 = appName2;
        }
        tvGoalRemark2.setTextColor(color);
    }

    /**
     * Copies the goal onto the card: name and remark as given, the icon mapped through
     * GoalResources, and the three counts as decimal text, so an already-count of 12 shows "12".
     */
    private final void bindGoal(Goal goal2) {
        TextView textView = this.tvGoalName;
        TextView textView2 = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_goal_name");
            textView = null;
        }
        textView.setText(goal2.getName());
        TextView textView3 = this.tvGoalRemark;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_goal_remark");
            textView3 = null;
        }
        textView3.setText(goal2.getRemark());
        ImageView imageView = this.tvIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_icon");
            imageView = null;
        }
        imageView.setImageResource(GoalResources.INSTANCE.getIconDrawable(goal2.getIcon()));
        TextView textView4 = this.tvAlreadyCount;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_already_count");
            textView4 = null;
        }
        textView4.setText(String.valueOf(goal2.getAlreadyCount()));
        TextView textView5 = this.tvCurrentCount;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_current_count");
            textView5 = null;
        }
        textView5.setText(String.valueOf(goal2.getCurrentCount()));
        TextView textView6 = this.tvMostCount;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_most_count");
        } else {
            textView2 = textView6;
        }
        textView2.setText(String.valueOf(goal2.getMaxCount()));
    }

    /**
     * Second hop of the double post started in initContent; it only re-posts applyInitialScale on
     * the same decor view.
     */
    private static final void postInitialScale(View decorView, GoalShareFragment this$0) {
        Intrinsics.checkNotNullParameter(decorView, "$it");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        decorView.post(() -> applyInitialScale(this$0));
    }

    /**
     * Shrinks the root view about its centre. With a 1080 by 1920 view the pivot becomes 540, 960
     * (integer halves), and a factor of 0.8 draws it 864 by 1536, still centred, before the upward
     * shift.
     */
    private static final void applyInitialScale(GoalShareFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        View rootContent = this$0.getView();
        if (rootContent != null) {
            // If the view had no size yet the pivot would be 0, 0 and the shrink would pull toward
            // the top-left corner, which is why the call is posted twice.
            rootContent.setPivotX(rootContent.getWidth() / 2);
            rootContent.setPivotY(rootContent.getHeight() / 2);
            rootContent.setScaleX(this$0.scaleFactor);
            rootContent.setScaleY(this$0.scaleFactor);
            // The scaled card is also lifted by dpToPxFloat(-70), on top of the centred shrink.
            rootContent.setTranslationY(CommonExtKt.dpToPxFloat(-70));
        }
    }

    /**
     * Resets the blur source to ivBg and invalidates the blur view so it redraws from the new
     * background on the next frame.
     */
    private static final void applyBlur(GoalShareFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BlurringView blurImageView = this$0.blurringView;
        View view = null;
        if (blurImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("blurring_view");
            blurImageView = null;
        }
        ImageView ivBgView = this$0.ivBg;
        if (ivBgView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_bg");
            ivBgView = null;
        }
        blurImageView.setSourceView(ivBgView, (int) CommonExtKt.dpToPxFloat(72));
        BlurringView blurView = this$0.blurringView;
        if (blurView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("blurring_view");
        } else {
            view = blurView;
        }
        view.invalidate();
    }

    /**
     * Calls the dismiss callback only when the card is shown scaled down; at full size a tap on
     * the root view does nothing.
     */
    private static final void onBackgroundClick(GoalShareFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.scaleFactor < 1.0f) {
            Function0<Unit> callback = this$0.dismissCallback;
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    /**
     * Calls super first, then stores each looked-up view in its field. Every other method reads
     * these fields, so none of them may run before this one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Each result goes through a non-null check and then a cast to the field's type; a view of
        // another type throws ClassCastException here.
        View findViewByIdNoNull = findViewByIdNoNull(R.id.iv_bg);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull, "findViewByIdNoNull(...)");
        this.ivBg = (ImageView) findViewByIdNoNull;
        View findViewByIdNoNull2 = findViewByIdNoNull(R.id.padding_view);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull2, "findViewByIdNoNull(...)");
        this.paddingView = findViewByIdNoNull2;
        View findViewByIdNoNull3 = findViewByIdNoNull(R.id.blurring_view);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull3, "findViewByIdNoNull(...)");
        this.blurringView = (BlurringView) findViewByIdNoNull3;
        View findViewByIdNoNull4 = findViewByIdNoNull(R.id.goal_detail);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull4, "findViewByIdNoNull(...)");
        this.goalDetail = (ConstraintLayout) findViewByIdNoNull4;
        View findViewByIdNoNull5 = findViewByIdNoNull(R.id.tv_goal_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull5, "findViewByIdNoNull(...)");
        this.tvGoalName = (TextView) findViewByIdNoNull5;
        View findViewByIdNoNull6 = findViewByIdNoNull(R.id.tv_goal_remark);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull6, "findViewByIdNoNull(...)");
        this.tvGoalRemark = (TextView) findViewByIdNoNull6;
        View findViewByIdNoNull7 = findViewByIdNoNull(R.id.tv_icon);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull7, "findViewByIdNoNull(...)");
        this.tvIcon = (ImageView) findViewByIdNoNull7;
        View findViewByIdNoNull8 = findViewByIdNoNull(R.id.tv_already_count);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull8, "findViewByIdNoNull(...)");
        this.tvAlreadyCount = (TextView) findViewByIdNoNull8;
        View findViewByIdNoNull9 = findViewByIdNoNull(R.id.tv_current_count);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull9, "findViewByIdNoNull(...)");
        this.tvCurrentCount = (TextView) findViewByIdNoNull9;
        View findViewByIdNoNull10 = findViewByIdNoNull(R.id.tv_most_count);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull10, "findViewByIdNoNull(...)");
        this.tvMostCount = (TextView) findViewByIdNoNull10;
        View findViewByIdNoNull11 = findViewByIdNoNull(R.id.tv_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull11, "findViewByIdNoNull(...)");
        this.tvName = (TextView) findViewByIdNoNull11;
        View findViewByIdNoNull12 = findViewByIdNoNull(R.id.tv_date);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull12, "findViewByIdNoNull(...)");
        this.tvDate = (TextView) findViewByIdNoNull12;
        View findViewByIdNoNull13 = findViewByIdNoNull(R.id.app_tip);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull13, "findViewByIdNoNull(...)");
        this.appTip = (TextView) findViewByIdNoNull13;
        View findViewByIdNoNull14 = findViewByIdNoNull(R.id.app_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull14, "findViewByIdNoNull(...)");
        this.appName = (TextView) findViewByIdNoNull14;
    }

    /**
     * Writes the four values under the same keys that initContent reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If goal is still null, a null is stored and the checkNotNull in the next initContent
        // throws.
        outState.putParcelable("goal", this.goal);
        outState.putFloat("scale_factor", this.scaleFactor);
        outState.putInt("img_bg", this.bgResId);
        outState.putInt("text_color", this.textColor);
    }

    /**
     * Replaces any earlier callback; passing null turns off tap-to-dismiss.
     */
    public final void setDismissCallback(Function0<Unit> callback) {
        this.dismissCallback = callback;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
