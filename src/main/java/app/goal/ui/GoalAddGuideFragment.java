/*
 * Shows goal templates plus an add entry, and wraps each click in
 * StorageQuotaChecker.guardGoalCountQuota, passing the follow-up action as a callback. Those
 * actions open the goal editor, activate a template as a goal, open the full goal list, or open a
 * template's details. The presenter, given this fragment as listener, fills the adapter with
 * templates and reports added or moved goals, which become posted GoalUpdateEvent objects. Every
 * check's Disposable joins one CompositeDisposable, created in onCreate and disposed in onRelease,
 * which ties pending checks to the fragment's lifetime.
 */
package app.goal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.SoundPlayer;
import app.goal.GoalUpdateEvent;
import app.goal.cache.DisposableExtensionsKt;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goals.GoalListCallback;
import app.goals.GoalListener;
import app.goals.GoalMoveCallback;
import app.goals.GoalPresenter;
import app.goals.TemplateListCallback;
import app.goals.adapter.GoalTemplateAdapter;
import app.permission.StorageQuotaChecker;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalCreatedActivity;
import cn.cynevik.assistant.android.goals.activity.GoalListAllActivity;
import cn.cynevik.assistant.android.goals.activity.GoalTemplateDetailActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class GoalAddGuideFragment extends BaseToolbarFragment implements GoalListCallback, GoalMoveCallback,
        TemplateListCallback, GoalListener {

    private RecyclerView recyclerView;

    private ConstraintLayout addLayout;

    /**
     * Assigned in initContent before loadTemplates is called, because onTemplatesLoaded writes
     * straight into it.
     */
    private GoalTemplateAdapter adapter;

    /**
     * This is created in onCreate. Every click handler below adds its storage-check subscription here,
     * so it must exist before any click arrives.
     */
    private CompositeDisposable compositeDisposable;

    private final GoalPresenter presenter = new GoalPresenter(this,
            new GoalRepository());

    @Override
    public void initContent(Bundle savedInstanceState) {
        setTitleTextRes(R.string.goal_add_guide_title);
        // The add row opens GoalCreatedActivity with an explicit null "fragment_bundle" extra and
        // then finishes this activity, so the guide does not stay beneath the editor.
        addLayout.setOnClickListener(view -> {
            Disposable disposable = StorageQuotaChecker.guardGoalCountQuota(getActivity(), fragmentActivity -> {
                Context context = requireActivity();
                Intent intent = new Intent(context, GoalCreatedActivity.class);
                intent.putExtra("fragment_bundle", (Bundle) null);
                context.startActivity(intent);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return Unit.INSTANCE;
            });
            DisposableExtensionsKt.addTo(disposable, compositeDisposable);
        });
        // Starts with an empty list; real templates arrive later through onTemplatesLoaded.
        adapter = new GoalTemplateAdapter(requireActivity(), new ArrayList<>());
        adapter.setOnDetailClickListener((template, position) -> {
            Disposable disposable = StorageQuotaChecker.guardGoalCountQuota(getActivity(), fragmentActivity -> {
                // Activating turns the template into a goal with toGoal and hands it to the
                // presenter, unlike the item tap below, which only shows the template's details.
                presenter.activateGoal(template.toGoal());
                return Unit.INSTANCE;
            });
            DisposableExtensionsKt.addTo(disposable, compositeDisposable);
            return Unit.INSTANCE;
        });
        adapter.setOnEmptyClickListener(() -> {
            Disposable disposable = StorageQuotaChecker.guardGoalCountQuota(getActivity(), fragmentActivity -> {
                // The empty-state entry leads to the full goal list instead of a template.
                AppUtils.launchActivity(getActivity(), GoalListAllActivity.class);
                return Unit.INSTANCE;
            });
            DisposableExtensionsKt.addTo(disposable, compositeDisposable);
            return Unit.INSTANCE;
        });
        adapter.setOnItemClickListener((template, position) -> {
            Disposable disposable = StorageQuotaChecker.guardGoalCountQuota(getActivity(), fragmentActivity1 -> {
                GoalTemplateDetailActivity.companion.start(requireActivity(), template);
                return Unit.INSTANCE;
            });
            DisposableExtensionsKt.addTo(disposable, compositeDisposable);
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);
        // Requested last, after the adapter is attached to the list, so a result can be shown as
        // soon as it arrives.
        presenter.loadTemplates(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addLayout = (ConstraintLayout) requireViewInContent(R.id.cl_add);
        recyclerView = (RecyclerView) requireViewInContent(R.id.recycler_view);
    }

    /**
     * Confirms with a toast and a sound, then posts the same GoalUpdateEvent form that onGoalMoved
     * posts: true plus the goal.
     */
    @Override
    public void onGoalSelected(Goal goal) {
        ToastUtils.showSuccessToastRes(getActivity(), R.string.goal_added_tip);
        SoundPlayer.getInstance().playColorSelect();
        ResourceExtKt.postEvent(new GoalUpdateEvent(true, goal));
    }

    /**
     * Only the first list is shown; the second is ignored on this screen.
     */
    @Override
    public void onTemplatesLoaded(List<? extends GoalTemplate> list,
                                  List<? extends GoalTemplate> list2) {
        adapter.setTemplates(list);
    }

    @Override
    public void onGoalMoved(Goal goal, int position) {
        ResourceExtKt.postEvent(new GoalUpdateEvent(true, goal));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After dispose in onRelease, RxJava's CompositeDisposable disposes anything added to it
        // at once, so a check started after release is cancelled immediately.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        compositeDisposable.dispose();
    }

    /**
     * This screen lists templates, not goals, so loaded goal lists are ignored.
     */
    @Override
    public void onGoalsLoaded(List<? extends Goal> list) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_add_guide;
    }

}
