/*
 * Describes one selectable goal icon for a multi-type list adapter: a goal type plus a palette
 * category, from which the name, icon drawable and color are looked up in the shared GoalResources
 * instance. The name is fixed at construction. The category can be derived from the type, given
 * explicitly, or recomputed later, and getColor always reads the current category. The item type
 * is 0 for normal entries and 1 for custom ones.
 */
package app.goal2;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class GoalItem implements MultiItemEntity {
    private static final int STATE_NORMAL;
    public static final Constants CONSTANTS;
    private static final int STATE_CUSTOM;
    private String name;
    private int goalType;
    private int category;

    public static final int getCustomState() {
        return STATE_CUSTOM;
    }

    public static final int getNormalState() {
        return STATE_NORMAL;
    }

    /**
     * Derives the category from the type; for example type 22 gives group 3, so getColor later
     * reads palette entry 3.
     */
    public GoalItem(int type) {
        this.name = "";
        this.goalType = type;
        GoalResources resources = GoalResources.INSTANCE;
        this.category = resources.getIconGroup(this.goalType);
        this.name = resources.getIconName(this.goalType);
    }

    /**
     * Keeps the given category even when it differs from the type's own group, until
     * refreshCategory is called.
     */
    public GoalItem(int type, int category) {
        this.name = "";
        this.goalType = type;
        this.category = category;
        this.name = GoalResources.INSTANCE.getIconName(this.goalType);
    }

    public final void refreshCategory() {
        this.category = GoalResources.INSTANCE.getIconGroup(this.goalType);
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final int getCategory() {
        return this.category;
    }

    public final int getGoalType() {
        return this.goalType;
    }

    public final String getName() {
        return this.name;
    }

    // A goal type of -1 marks a custom item
    @Override
    public int getItemType() {
        return this.goalType == -1 ? STATE_CUSTOM : STATE_NORMAL;
    }

    public final int getColor() {
        return GoalResources.INSTANCE.getIconColor(this.category);
    }

    public final int getIcon() {
        return GoalResources.INSTANCE.getIconDrawable(this.goalType);
    }

    static {
        CONSTANTS = new Constants();
        STATE_NORMAL = 0;
        STATE_CUSTOM = 1;
    }

    public static final class Constants {

        private Constants() {}

        public final int getNormalState() {
            return GoalItem.getNormalState();
        }

        public final int getCustomState() {
            return GoalItem.getCustomState();
        }
    }
}
