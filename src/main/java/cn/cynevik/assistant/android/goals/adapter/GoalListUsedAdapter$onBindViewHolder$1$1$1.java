package cn.cynevik.assistant.android.goals.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout manager built inside the bound view holder; its canScrollVertically() override always yields false.
 */
public final class GoalListUsedAdapter$onBindViewHolder$1$1$1 extends LinearLayoutManager {
    protected GoalListUsedAdapter$onBindViewHolder$1$1$1() {
        super(null);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
