/*
 * Plan operation flags, each a distinct power of two so OR combines them.
 */
package cn.cynevik.calendar.android.plan.entity;

public @interface PlanOperation {

    int DELETE = 1;
    int HIDE = 1 << 1;
    int START = 1 << 2;
    int EDIT = 1 << 3;
    int UPDATE = 1 << 4;
    int STICK = 1 << 5;
    int FUTURE = 1 << 6;
    int MOVE = 1 << 7;
    int FILED = 1 << 8;
}
