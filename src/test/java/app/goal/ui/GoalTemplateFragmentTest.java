package app.goal.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The template chooser lists the stored templates; adding one makes it an active goal. */
@RunWith(RobolectricTestRunner.class)
public class GoalTemplateFragmentTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void addingATemplateActivatesItsGoal() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        WMApplication.getInstance().getDaoSession().getGoalTemplateDao()
                .insert(new GoalTemplate(null, 1L, "健康", "冥想", "每天十分钟", 1, 1, 1));
        Activity activity = Robolectric.buildActivity(GoalChooseItemActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("冥想", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.fl_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("冥想", new GoalRepository().getAllGoals().blockingFirst().get(0).getName());
    }
}
