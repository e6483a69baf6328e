/*
 * Pairs a type with the palette color resolved once at construction, so a later theme change does
 * not update it.
 */
package app.goal2;

public final class GoalTypeColor {

    private final int type;
    private int color;

    public GoalTypeColor(int type) {
        this.type = type;
        color = GoalResources.INSTANCE.getIconColor(type);
    }

    public final int getColor() {
        return color;
    }

    public final int getType() {
        return type;
    }
}
