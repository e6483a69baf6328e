/*
 * Binds goal days into rows that show the goal's icon, color and name, plus a check image for the
 * day's punch state. The adapter keeps the list passed to its constructor, and replaceDays clears
 * and refills that same list, so the caller's list changes with it. Tapping the check image flips
 * the day's state, redraws that row and then passes the updated day to the onDayClick listener.
 * Tapping anywhere else on the row opens the day's detail screen.
 */
package app.goals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.android.R.WidgetViewIds;
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.functions.Function1;

import app.goal.theme.MultiTypeAdapter;
import app.goal2.GoalResources;
import app.view.util.ResourceExtKt;

import java.util.List;

import kotlin.Unit;

public final class GoalDayAdapter extends MultiTypeAdapter {
    private final Context context;
    private final List<GoalDay> goalDays;
    private Function1<? super GoalDay, Unit> onDayClick;

    public GoalDayAdapter(Context context, List<GoalDay> goalDays) {
        super(context, R.layout.adapter_goal_day_item_layout);
        this.context = context;
        this.goalDays = goalDays;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        // position indexes goalDays directly, so getItemCount must report the size of this same
        // list.
        GoalDay goalDay = goalDays.get(position);
        View viewIcon = holder.itemView.findViewById(cn.cynevik.android.R.id.icon);
        ((ImageView) viewIcon).setImageResource(GoalResources.INSTANCE.getIconDrawable(goalDay.getGoal().getIcon()));
        View viewItemRoot = holder.itemView.findViewById(WidgetViewIds.item_root);
        ((LinearLayout) viewItemRoot).setBackground(ResourceExtKt.createRoundRectDrawable(goalDay.getGoal().getColor(), 4.0F));
        View viewContent = holder.itemView.findViewById(WidgetViewIds.content);
        ((TextView) viewContent).setText(goalDay.getGoal().getName());
        View viewCheckbox = holder.itemView.findViewById(WidgetViewIds.checkbox);
        ImageView checkBox = (ImageView) viewCheckbox;
        // Fail is checked before success, so a day reporting both shows the fail image; any other
        // state shows the empty checkbox.
        if (goalDay.isStateFail()) {
            checkBox.setImageResource(R.drawable.shape_goal_checked_fail_s);
        } else if (goalDay.isStateSuccess()) {
            checkBox.setImageResource(R.drawable.shape_goal_checked_succeed_s);
        } else {
            checkBox.setImageResource(R.drawable.shape_goal_item_checkbox_s);
        }
        checkBox.setOnClickListener(e -> onCheckClicked(this, holder, e));
        holder.itemView.setOnClickListener(e -> onItemClicked(this, goalDay, e));
    }

    public final void replaceDays(List<? extends GoalDay> datas) {
        goalDays.clear();
        goalDays.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goalDays.size();
    }

    public final void setOnDayClick(Function1<? super GoalDay, Unit> onDayClick) {
        this.onDayClick = onDayClick;
    }

    // toggles the punch state of the clicked day between none and punched
    private static final void onCheckClicked(GoalDayAdapter adapter, RecyclerView.ViewHolder holder, View it) {
        // Only a day in the none state is set to 1; every other state, including fail and success,
        // is set to 0, so a tap sets or clears rather than cycling through states.
        if (adapter.goalDays.get(holder.getAdapterPosition()).isStateNone()) {
            adapter.goalDays.get(holder.getAdapterPosition()).setPunchState(1);
        } else {
            adapter.goalDays.get(holder.getAdapterPosition()).setPunchState(0);
        }
        // The row is redrawn before the listener runs, so the new check image is already requested
        // when the listener receives the day.
        adapter.notifyItemChanged(holder.getAdapterPosition());
        Function1<? super GoalDay, Unit> listener = adapter.onDayClick;
        if (listener != null) listener.invoke(adapter.goalDays.get(holder.getAdapterPosition()));
    }

    private static final void onItemClicked(GoalDayAdapter adapter, GoalDay it, View v) {
        GoalDayDetailActivity.companion.startWithGoalDay(adapter.context, it);
    }
}
