/*
 * Tests the template chooser and its detail page. firstTemplateRow inserts one template straight
 * through the DAO, opens the chooser with Rx io inline, and returns the row at adapter position 0.
 * From that row the tests add the template as a goal or open its detail and favourite it. A last
 * test checks that the chooser keeps its title after recreation.
 */
package app.goal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.goal.presenter.GoalRepository;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalChooseItemActivity;
import cn.cynevik.assistant.android.goals.activity.GoalTemplateDetailActivity;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The template chooser lists the stored templates and adds one as an active goal; its detail page favourites it. */
@RunWith(RobolectricTestRunner.class)
public class GoalTemplateFragmentTest {

    /**
     * firstTemplateRow sets the io handler, so it is reset after every test.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private static View firstTemplateRow() {
        // Inline io lets the chooser's template load finish during setup and idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        WMApplication.getInstance().getDaoSession().getGoalTemplateDao()
                .insert(new GoalTemplate(null, 1L, "健康", "冥想", "每天十分钟", 1, 1, 1));
        Activity activity = Robolectric.buildActivity(GoalChooseItemActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // has to be on screen after setup.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void addingATemplateActivatesItsGoal() {
        View row = firstTemplateRow();
        assertEquals("冥想", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // fl_btn is the row's add button, and pressing it turns the template into a stored goal.
        row.findViewById(R.id.fl_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The new goal, named after the template, is expected first in the goal list.
        assertEquals("冥想", new GoalRepository().getAllGoals().blockingFirst().get(0).getName());
    }

    @Test
    public void detailFavouritesTheTemplate() {
        View row = firstTemplateRow();
        row.performClick();
        // The row's context is the chooser activity, whose shadow holds the detail intent the
        // click recorded.
        Intent next = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(GoalTemplateDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("冥想", ((TextView) detail.findViewById(R.id.tv_goal_name)).getText().toString());

        detail.findViewById(R.id.tv_fav_btn).performClick();
        ShadowLooper.idleMainLooper();
        // A count of exactly 1 shows that one favourite row was written.
        assertEquals(1, WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao().count());
    }

    @Test
    public void titleStaysAfterRecreation() {
        // The title is read from the instance built by recreate, not from the first one.
        Activity activity = Robolectric.buildActivity(GoalChooseItemActivity.class).setup().recreate().get();
        assertEquals("选择打卡", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
