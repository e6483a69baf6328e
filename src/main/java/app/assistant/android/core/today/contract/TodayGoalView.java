package app.assistant.android.core.today.contract;

import java.util.List;

import app.search.ErrorCallback;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

/**
 * Receives the day's goal days from SearchPresenter.loadGoalDays.
 */
public interface TodayGoalView extends ErrorCallback {
    void showGoalDays(List<? extends GoalDay> goalDays);
}
