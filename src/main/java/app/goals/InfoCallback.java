/*
 * A BaseView that receives a single GoalRecord through onInfoLoaded.
 */
package app.goals;

import app.goal2.GoalRecord;
import app.base2.BaseView;

public interface InfoCallback extends BaseView {
    void onInfoLoaded(GoalRecord goalRecord);
}
