/*
 * Shows goal templates as a horizontal category strip above a template list, where the user can
 * add a template as a goal or open its detail screen. The presenter loads templates and reports
 * back through onTemplatesLoaded, which keeps the full list in templates and fills both adapters.
 * Picking a category then filters that stored list into the item adapter. Adding a goal goes
 * through the presenter, and its success callbacks post update events on the event bus.
 */
package app.goal.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.SoundPlayer;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goals.GoalListener;
import app.goals.GoalMoveCallback;
import app.goals.GoalPresenter;
import app.goals.TemplateListCallback;
import app.goals.adapter.GoalTemplateCateAdapter;
import app.goals.adapter.TemplateWithRemarkAdapter;
import app.view.util.EventExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalTemplateDetailActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

import app.util.ToastUtils;

public final class GoalTemplateFragment extends BaseToolbarFragment implements TemplateListCallback, GoalListener,
        GoalMoveCallback {

    private RecyclerView recyclerCate;
    private RecyclerView recyclerList;

    private GoalTemplateCateAdapter cateAdapter;
    private TemplateWithRemarkAdapter itemAdapter;

    /**
     * Created with this fragment as its callback target, so loads and goal actions report back to
     * the methods below; it is released in onDestroyView.
     */
    private final GoalPresenter presenter = new GoalPresenter(this, new GoalRepository());
    /**
     * Holds the full unfiltered result of the last load; each category filter starts from this
     * list, so switching categories never loses templates.
     */
    private final List<GoalTemplate> templates = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The click callback reads itemAdapter when a category is tapped, not when this lambda is
        // created, so assigning itemAdapter in the next statement is enough.
        cateAdapter = new GoalTemplateCateAdapter(requireActivity(), new ArrayList<>(), (cate, pos) -> {
            // category id 0 shows every template
            if (cate.getCategory_id() == 0) {
                itemAdapter.setTemplates(templates);
            } else {
                // Builds a new list so the stored templates stay intact; with templates in
                // categories 1, 1 and 2, tapping category 2 shows one template.
                List<GoalTemplate> modifiableList = templates.stream()
                        .filter(t -> cate.getCategory_id() == t.getCategory_id())
                        .collect(Collectors.toList());
                itemAdapter.setTemplates(modifiableList);
            }
            return Unit.INSTANCE;
        });
        itemAdapter = new TemplateWithRemarkAdapter(requireActivity(), new ArrayList<>());
        itemAdapter.setOnPrimaryClickListener((template, position) -> {
            presenter.activateGoal(template.toGoal());
            return Unit.INSTANCE;
        });
        itemAdapter.setOnItemClickListener((templateX, position) -> {
            GoalTemplateDetailActivity.companion.start(requireActivity(), templateX);
            return Unit.INSTANCE;
        });


        // recyclerCate and recyclerList are assigned in onViewCreated; if this ran before them,
        // these calls would throw a NullPointerException.
        recyclerCate.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerCate.setAdapter(cateAdapter);
        recyclerList.setAdapter(itemAdapter);

        presenter.loadTemplates(true);
    }

    @Override
    public void onTemplatesLoaded(List<? extends GoalTemplate> list,
                                  List<? extends GoalTemplate> cates) {
        // Clearing before adding replaces the previous load instead of appending to it.
        templates.clear();
        templates.addAll(list);
        // A null category list becomes an empty one, which leaves the strip with no categories.
        cateAdapter.replaceCates(cates == null ? new ArrayList<>() : cates);
        itemAdapter.setTemplates(list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerCate = (RecyclerView) findViewByIdNoNull(R.id.recycler_cate);
        recyclerList = (RecyclerView) findViewByIdNoNull(R.id.recycler_list);
    }

    @Override
    public void onGoalSelected(Goal goal) {
        // Unlike onGoalMoved, a selection also gives toast and sound feedback before it posts the
        // same two events.
        ToastUtils.showSuccessToastRes(getActivity(), R.string.goal_added_tip);
        SoundPlayer.getInstance().playColorSelect();
        EventExtKt.postEvent(new GoalUpdateEvent(true, goal));
        EventExtKt.postEvent(new GoalToggle(goal, false, 2, null));
    }

    @Override
    public void onGoalMoved(Goal goal, int newPosition) {
        EventExtKt.postEvent(new GoalUpdateEvent(true, goal));
        EventExtKt.postEvent(new GoalToggle(goal, false, 2, null));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_templates_list_layout;
    }
}
