/*
 * Bundles a goal id and period with an array of per-slot GoalDay lists, and reports whether any
 * day in them has been settled as success or fail.
 */
package app.goal2;

import cn.cynevik.assistant.android.goals.entity.GoalDay;

import java.util.ArrayList;

public class GoalRecord {
    private int goalId;
    private int type;
    private ArrayList<GoalDay>[] dayLists;
    private int period;

    /**
     * Scans the lists in order and returns true on the first day in either settled state. A null
     * array, null slots and empty lists are skipped, so those alone give false.
     */
    public boolean hasSettledDay() {
        if (this.dayLists != null) {
            for (ArrayList<GoalDay> goalDays : this.dayLists) {
                if (goalDays != null && !goalDays.isEmpty()) {
                    for (GoalDay goalDay : goalDays) {
                        if (goalDay.isStateSuccess() || goalDay.isStateFail()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public GoalRecord(int goalId, ArrayList<GoalDay>[] dayLists, int period) {
        this.goalId = goalId;
        this.dayLists = dayLists;
        this.period = period;
    }

    public GoalRecord(int goalId, int type, ArrayList<GoalDay>[] dayLists,int period) {
        this.goalId = goalId;
        this.type = type;
        this.dayLists = dayLists;
        this.period = period;
    }

    public int getPeriod() {
        return this.period;
    }

    public ArrayList<GoalDay>[] getDayLists() {
        return this.dayLists;
    }

    public int getGoalId() {
        return this.goalId;
    }
}
