/*
 * Holds one group of goal records with its own index and count, plus first and last indices that
 * start at -1 and stay so until a caller sets them. The goals list is stored by reference, so
 * changes made through getGoals are seen by every holder.
 */
package app.goal2;

import java.util.ArrayList;

public class GoalGroup {
    private int index;
    private int count;
    private int lastIndex = -1;
    private int firstIndex = -1;
    private ArrayList<GoalRecord> goals;

    public GoalGroup(int index, int count, ArrayList<GoalRecord> goals) {
        this.index = index;
        this.count = count;
        this.goals = goals;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public int getFirstIndex() {
        return this.firstIndex;
    }

    public int getCount() {
        return this.count;
    }

    public ArrayList<GoalRecord> getGoals() {
        return this.goals;
    }

    public int getIndex() {
        return this.index;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }
}
