package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

/**
 * The goal actions the screens call on GoalPresenter. The int argument is the caller's position
 * or flag, handed back unchanged to the view's callback; it defaults to 0.
 */
public interface GoalActions {

    void loadCategories(boolean isNotify);

    void loadGoals(boolean isShowDefault);

    void moveGoalToCategory(Goal goal, int position);

    void updateGoal(Goal goal, int flag);

    void updateGoalStatus(Goal goal, int position);

    void updateGoalDay(GoalDay goalDay, int flag);

    void addCategory(GoalCategory category, int pos);

    void pinGoal(Goal goal, int position);

    default void loadGoals() {
        loadGoals(false);
    }

    default void updateGoal(Goal goal) {
        updateGoal(goal, 0);
    }

    default void updateGoalDay(GoalDay goalDay) {
        updateGoalDay(goalDay, 0);
    }

    /**
     * The calls with the default position: bit 1 of mask set means the position argument is left
     * out and 0 is used. marker is always null.
     */
    final class Companion {

        private Companion() {
        }

        private static int position(int position, int mask) {
            return (mask & 2) != 0 ? 0 : position;
        }

        /** Saves the edited goal. */
        public static void saveGoal(GoalActions actions, Goal goal, int flag, int mask, Object marker) {
            actions.updateGoal(goal, position(flag, mask));
        }

        /** Saves a goal whose repeat settings changed. */
        public static void updateGoalRepeat$default(GoalActions actions, Goal goal, int flag, int mask, Object marker) {
            actions.updateGoal(goal, position(flag, mask));
        }

        public static void updateGoalStatus$default(GoalActions actions, Goal goal, int position, int mask, Object marker) {
            actions.updateGoalStatus(goal, position(position, mask));
        }

        /** Saves a goal that the caller has just set inactive; the status callback reports it. */
        public static void deactivateGoal$default(GoalActions actions, Goal goal, int position, int mask, Object marker) {
            actions.updateGoalStatus(goal, position(position, mask));
        }

        public static void pinGoal$default(GoalActions actions, Goal goal, int position, int mask, Object marker) {
            actions.pinGoal(goal, position(position, mask));
        }

        public static void saveGoalDay(GoalActions actions, GoalDay goalDay, int flag, int mask, Object marker) {
            actions.updateGoalDay(goalDay, position(flag, mask));
        }

        public static void updateGoalDay$default(GoalActions actions, GoalDay goalDay, int flag, int mask, Object marker) {
            actions.updateGoalDay(goalDay, position(flag, mask));
        }

        public static void addCategory(GoalActions actions, GoalCategory category, int pos, int mask, Object marker) {
            actions.addCategory(category, position(pos, mask));
        }

        /** Saves a new category. */
        public static void saveCategory$default(GoalActions actions, GoalCategory category, int pos, int mask, Object marker) {
            actions.addCategory(category, position(pos, mask));
        }
    }
}
