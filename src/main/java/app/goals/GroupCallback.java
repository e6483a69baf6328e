/*
 * A BaseView that is passed an int and a list of Integer-to-GoalGroup pairs through
 * onGroupsLoaded.
 */
package app.goals;

import app.goal2.GoalGroup;
import app.base2.BaseView;
import kotlin.Pair;

import java.util.List;

public interface GroupCallback extends BaseView {
    void onGroupsLoaded(int i, List<? extends Pair<Integer, ? extends GoalGroup>> list);
}
