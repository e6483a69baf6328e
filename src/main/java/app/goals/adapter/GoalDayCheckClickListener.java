/*
 * Click listener that keeps the adapter, holder, row views and goal day captured when a goal row
 * is bound. On click it hands all of them, plus the clicked view, to the static
 * GoalAdapter.launchDetailTransition. Holding these as fields lets each row's listener reach that
 * row's own views and data without looking them up again.
 */
package app.goals.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.view.ClickShakingLayout;

public final class GoalDayCheckClickListener implements View.OnClickListener {
    public final GoalAdapter adapter;

    public final RecyclerView.ViewHolder holder;

    public final View itemView;

    public final TextView nameView;

    public final ImageView iconView;

    public final TextView statusView;

    public final ClickShakingLayout shakingLayout;

    /**
     * The day is fixed at construction, so a row rebound to another day needs a new listener to
     * point at it.
     */
    public final GoalDay goalDay;

    public GoalDayCheckClickListener(GoalAdapter adapter, RecyclerView.ViewHolder holder, View itemView, TextView nameView, ImageView iconView, TextView statusView, ClickShakingLayout shakingLayout, GoalDay goalDay) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemView = itemView;
        this.nameView = nameView;
        this.iconView = iconView;
        this.statusView = statusView;
        this.shakingLayout = shakingLayout;
        this.goalDay = goalDay;
    }

    @Override
    public final void onClick(View view) {
        GoalAdapter.launchDetailTransition(this.adapter, this.holder, this.itemView,
                this.nameView, this.iconView, this.statusView, this.shakingLayout,
                this.goalDay, view);
    }
}
