/*
 * Forwards a click on one punch-card item back to its GoalPunchAdapter. The constructor stores
 * that item's holder, views and GoalDay, and onClick passes all of them, plus the view that was
 * clicked, to openGoalDayDetail, so the adapter acts on the item this listener was built for.
 */
package app.goals.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.view.ClickShakingLayout;

public final class DayPunchClickListener implements View.OnClickListener {
    public final GoalPunchAdapter owner;
    public final RecyclerView.ViewHolder holder;
    public final View rootView;
    public final TextView titleView;
    public final ImageView iconView;
    public final TextView remarkView;
    public final ClickShakingLayout shakingLayout;
    public final GoalDay goalDay;

    /**
     * Every argument is stored as given in a final field without null checks, so onClick always
     * forwards exactly these objects.
     */
    public DayPunchClickListener(GoalPunchAdapter goalPunchAdapter, RecyclerView.ViewHolder viewHolder, View view, TextView textView, ImageView imageView, TextView textView2, ClickShakingLayout clickShakingLayout, GoalDay goalDay) {
        this.owner = goalPunchAdapter;
        this.holder = viewHolder;
        this.rootView = view;
        this.titleView = textView;
        this.iconView = imageView;
        this.remarkView = textView2;
        this.shakingLayout = clickShakingLayout;
        this.goalDay = goalDay;
    }

    @Override
    public final void onClick(View view) {
        this.owner.openGoalDayDetail(this.holder, this.rootView, this.titleView, this.iconView, this.remarkView, this.shakingLayout, this.goalDay, view);
    }
}
