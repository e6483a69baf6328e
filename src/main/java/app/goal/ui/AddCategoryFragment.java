/*
 * Lets the user name a new goal category: the toolbar's right action wraps the typed text in a
 * GoalCategory and passes it to the presenter, and onCategorySelected posts the category as a
 * CategoryHolder event and closes the host activity. The presenter is given this fragment as its
 * GoalCategoryListener, which is how that callback is reached. The input field is assigned in
 * onViewCreated and focused in initContent, so it must be bound before initContent runs.
 */
package app.goal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.goal.CategoryHolder;
import app.goal.presenter.GoalDataSourceWrapper;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goals.GoalActions;
import app.goals.GoalCategoryListener;
import app.goals.GoalPresenter;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

public final class AddCategoryFragment extends BaseToolbarFragment implements GoalCategoryListener {
    private EditText categoryInput;
    /**
     * Built with this fragment as listener, so the fragment receives the category callbacks for
     * addCategory requests made through it.
     */
    private final GoalPresenter presenter = new GoalPresenter(this,
            new GoalDataSourceWrapper(new GoalRepository()));

    @Override
    public void initContent(Bundle savedInstanceState) {
        setTitleTextRes(R.string.goal_new_cate);
        categoryInput.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryInput = (EditText) requireViewInContent(R.id.et_cate);
    }

    @Override
    public void onCategorySelected(GoalCategory category, int tab) {
        // The category is passed on as a posted event, not as an activity result; the null check
        // lets this run without error once the fragment has no activity.
        ResourceExtKt.postEvent(new CategoryHolder(category));
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The text is read at click time and passed unchanged; no trimming or emptiness check is made
     * here, and 0 is given as the tab.
     */
    @Override
    protected void onRightClick(View view) {
        // the last two arguments select the default value for the third parameter
        GoalActions.Companion.addCategory(presenter,
                new GoalCategory(categoryInput.getText().toString()), 0, 2, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_category_layout;
    }
}
