/*
 * Shows a single goal template in detail and lets the user add it as a goal or toggle it as a
 * favourite. onCreate reads the template from the "model" argument and marks it as a favourite
 * when the local favourites table holds an undeleted row for the current user and template.
 * onViewCreated binds the views, and onActivityCreated fills them and attaches the click handlers.
 * Both actions go through a GoalPresenter that reports back through this fragment's GoalListener,
 * GoalMoveCallback and TemplateCallback methods. Those callbacks update the screen and post events
 * for other screens.
 */
package app.goal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import app.base.util.UserSession;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goal.TemplateFavEvent;
import app.goal.presenter.GoalRepository;
import app.goal2.GoalResources;
import app.goals.GoalListener;
import app.goals.GoalMoveCallback;
import app.goals.GoalPresenter;
import app.goals.TemplateCallback;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoalTemplateDetailFragment extends BaseFragment implements GoalListener, GoalMoveCallback, TemplateCallback {
    /**
     * newInstance is the way to build this fragment with the "model" argument that onCreate reads.
     */
    public static final Companion factory = new Companion((DefaultConstructorMarker) null);
    private TextView tvAddButton;
    private TextView tvFavButton;
    private View sceneRoot;
    private ImageView goalIcon;
    private TextView tvGoalName;
    private TextView tvGoalRemark;
    private LottieAnimationView ivPunch;
    /**
     * Null when the fragment was created without a "model" argument; the click handlers,
     * bindTemplate and the favourite label all skip their work in that case.
     */
    private GoalTemplate template;
    /**
     * Built with this fragment as its callback target, so presenter results arrive on the listener
     * methods below.
     */
    private final GoalPresenter presenter = new GoalPresenter(this, new GoalRepository());

    /**
     * Does nothing without a template. Otherwise it converts the template to a Goal and hands it
     * to presenter.activateGoal.
     */
    private static final void onAddClick(GoalTemplateDetailFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GoalTemplate template = fragment.template;
        if (template != null) {
            GoalPresenter presenter = fragment.presenter;
            Goal goal = template.toGoal();
            Intrinsics.checkNotNullExpressionValue(goal, "toGoal(...)");
            presenter.activateGoal(goal);
        }
    }

    /**
     * Passes the negation of the current flag, so a favourite template is un-favourited and vice
     * versa. The label is not changed here; onTemplateLoaded sets it from the template it
     * receives.
     */
    private static final void onFavClick(GoalTemplateDetailFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GoalTemplate template = fragment.template;
        if (template != null) {
            fragment.presenter.addGoalFromTemplate(template, !template.isFav());
        }
    }

    /**
     * Paints the screen from one template. The background and the add-button text share the
     * template's colour, and the icon is resolved through GoalResources. The remark view is hidden
     * when the remark is null or empty and shown otherwise, so a reused view never keeps a stale
     * visibility.
     */
    private final void bindTemplate(GoalTemplate template0) {
        View view = this.sceneRoot;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scene_root");
            view = null;
        }
        view.setBackgroundColor(template0.getColorInt());
        ImageView imageView = this.goalIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goal_icon");
            imageView = null;
        }
        imageView.setImageResource(GoalResources.INSTANCE.getIconDrawable(template0.getIcon()));
        TextView textView = this.tvGoalName;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_goal_name");
            textView = null;
        }
        textView.setText(template0.getName());
        TextView textView2 = this.tvGoalRemark;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_goal_remark");
            textView2 = null;
        }
        textView2.setText(template0.getRemark());
        CharSequence remark = template0.getRemark();
        if (remark == null || remark.length() == 0) {
            TextViewExtKt.hide(textView2);
        } else {
            TextViewExtKt.show(textView2);
        }
        LottieAnimationView lottieAnimationView = this.ivPunch;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_punch");
            lottieAnimationView = null;
        }
        // The frame range is set before infinite repeat and playAnimation, so the loop cycles only
        // frames 1 to 120.
        lottieAnimationView.setMinAndMaxFrame(1, 120);
        LottieAnimationView lottieAnimationView2 = this.ivPunch;
        if (lottieAnimationView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_punch");
            lottieAnimationView2 = null;
        }
        lottieAnimationView2.setRepeatCount(LottieDrawable.INFINITE);
        LottieAnimationView lottieAnimationView3 = this.ivPunch;
        if (lottieAnimationView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_punch");
            lottieAnimationView3 = null;
        }
        lottieAnimationView3.playAnimation();
        TextView textView3 = this.tvAddButton;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_add_btn");
            textView3 = null;
        }
        textView3.setTextColor(template0.getColorInt());
    }

    /**
     * The presenter is created once with the fragment and released here after super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.presenter.release();
    }

    /**
     * Posts the same two events as onGoalSelected but shows no toast and leaves the add button
     * enabled.
     */
    @Override
    public void onGoalMoved(Goal goal, int position) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        ResourceExtKt.postEvent(new GoalUpdateEvent(true, goal));
        ResourceExtKt.postEvent(new GoalToggle(goal, false, 2, (DefaultConstructorMarker) null));
    }

    /**
     * Only binds the view fields; onActivityCreated, which runs after this in the fragment
     * lifecycle, fills them and adds listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View requireViewInContent = findViewByIdNoNull(R.id.tv_add_btn);
        Intrinsics.checkNotNullExpressionValue(requireViewInContent, "findViewByIdNoNull(...)");
        this.tvAddButton = (TextView) requireViewInContent;
        View requireViewInContent2 = findViewByIdNoNull(R.id.tv_fav_btn);
        Intrinsics.checkNotNullExpressionValue(requireViewInContent2, "findViewByIdNoNull(...)");
        this.tvFavButton = (TextView) requireViewInContent2;
        View requireViewInContent3 = findViewByIdNoNull(R.id.scene_root);
        Intrinsics.checkNotNullExpressionValue(requireViewInContent3, "findViewByIdNoNull(...)");
        this.sceneRoot = requireViewInContent3;
        View requireViewInContent4 = findViewByIdNoNull(R.id.goal_icon);
        Intrinsics.checkNotNullExpressionValue(requireViewInContent4, "findViewByIdNoNull(...)");
        this.goalIcon = (ImageView) requireViewInContent4;
        View requireViewInContent5 = findViewByIdNoNull(R.id.tv_goal_name);
        Intrinsics.checkNotNullExpressionValue(requireViewInContent5, "findViewByIdNoNull(...)");
        this.tvGoalName = (TextView) requireViewInContent5;
        View requireViewInContent6 = findViewByIdNoNull(R.id.tv_goal_remark);
        Intrinsics.checkNotNullExpressionValue(requireViewInContent6, "findViewByIdNoNull(...)");
        this.tvGoalRemark = (TextView) requireViewInContent6;
        View requireViewInContent7 = findViewByIdNoNull(R.id.iv_punch);
        Intrinsics.checkNotNullExpressionValue(requireViewInContent7, "findViewByIdNoNull(...)");
        this.ivPunch = (LottieAnimationView) requireViewInContent7;
    }

    /**
     * Sets the toast and button label from the favourite flag of the template passed in, not the
     * stored field. TemplateFavEvent is posted in both branches. The two labels must match those
     * set in onActivityCreated.
     */
    @Override
    public void onTemplateLoaded(GoalTemplate template) {
        Intrinsics.checkNotNullParameter(template, "template");
        TextView textView = null;
        if (template.isFav()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.goal_template_fav_tip);
            TextView textView2 = this.tvFavButton;
            if (textView2 != null) {
                textView = textView2;
            }
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tv_fav_btn");
            } else {
                textView.setText("取消收藏");
            }
        } else {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.goal_template_fav_cancel_tip);
            TextView textView4 = this.tvFavButton;
            if (textView4 != null) {
                textView = textView4;
            }
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tv_fav_btn");
            } else {
                textView.setText("收藏此模板");
            }
        }
        EventBusHelper.postEvent(new TemplateFavEvent());
    }

    /**
     * Disables the add button so this screen cannot activate the same template a second time, then
     * shows the added toast and posts the goal update and toggle events.
     */
    @Override
    public void onGoalSelected(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        TextView textView = this.tvAddButton;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_add_btn");
            textView = null;
        }
        textView.setEnabled(false);
        ToastUtils.showSuccessToastRes(getActivity(), R.string.goal_added_tip);
        ResourceExtKt.postEvent(new GoalUpdateEvent(true, goal));
        ResourceExtKt.postEvent(new GoalToggle(goal, false, 2, (DefaultConstructorMarker) null));
    }

    @Override
    public void onError(Throwable throwable) {
        // Shows the throwable's message in a failure toast; no retry is made.
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    /**
     * Fills the views from the template when one exists, then attaches both click handlers either
     * way; without a template the handlers return at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GoalTemplate goalTemplate = this.template;
        if (goalTemplate != null) {
            GoalTemplate it = goalTemplate;
            bindTemplate(it);
        }
        TextView textView = this.tvAddButton;
        TextView textView2 = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_add_btn");
            textView = null;
        }
        GoalTemplateDetailFragment goalTemplateDetailFragment = this;
        textView.setOnClickListener((v) -> {
            onAddClick(goalTemplateDetailFragment, v);
        });
        TextView textView3 = this.tvFavButton;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_fav_btn");
            textView3 = null;
        }
        textView3.setOnClickListener((v) -> {
            onFavClick(goalTemplateDetailFragment, v);
        });
        GoalTemplate goalTemplate2 = this.template;
        if (goalTemplate2 != null) {
            GoalTemplate it = goalTemplate2;
            TextView textView4 = this.tvFavButton;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tv_fav_btn");
            } else {
                textView2 = textView4;
            }
            // The label depends on the favourite flag that onCreate may have set from the local
            // favourites table.
            textView2.setText(it.isFav() ? "取消收藏" : "收藏此模板");
        }
    }

    /**
     * Reads the template from the "model" argument. The favourites lookup can only set the flag to
     * true; with no matching row the flag keeps the value it arrived with.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        GoalTemplate goalTemplate = arguments != null ? (GoalTemplate) arguments.getParcelable("model") : null;
        this.template = goalTemplate;
        if (goalTemplate != null) {
            GoalTemplate it = goalTemplate;
            // Matches the current user id, this template's id and is_deleted false. limit(1) means
            // unique() sees at most one row even if duplicates exist, and a null result means no
            // match.
            GoalTemplateFavorites favorites = (GoalTemplateFavorites) WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao().queryBuilder()
                    .where(GoalTemplateFavoritesDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                    .where(GoalTemplateFavoritesDao.Properties.Template_id.eq(it.getId()))
                    .where(GoalTemplateFavoritesDao.Properties.Is_deleted.eq(Boolean.FALSE)).limit(1).unique();
            if (favorites != null) {
                it.setFav(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_template_detail_layout;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the template under "model", the key onCreate reads back.
         */
        public final GoalTemplateDetailFragment newInstance(GoalTemplate goalTemplate) {
            Intrinsics.checkNotNullParameter(goalTemplate, "goalTemplate");
            GoalTemplateDetailFragment fragment = new GoalTemplateDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", goalTemplate);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
