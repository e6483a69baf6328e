/*
 * A BaseView that receives a list of Goal objects through onGoalsUpdated.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import app.base2.BaseView;

import java.util.List;

public interface GoalsUpdateCallback extends BaseView {
    void onGoalsUpdated(List<? extends Goal> list);
}
