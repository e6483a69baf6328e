/*
 * Binds a list of Goal objects into rows showing an icon, a coloured oval background, the name, a
 * punch count, an activate button and a divider. The list passed to the constructor is kept by
 * reference, and setGoals refills that same list before redrawing every row. Tapping the activate
 * button marks the goal active, stamps the current time on it and reports it through onOperate.
 * Tapping the row opens GoalDayDetailActivity for that goal's id.
 */
package app.goals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;
import app.goal2.GoalResources;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public final class GoalListAdapter extends MultiTypeAdapter {

    private final Context context;
    private final List<Goal> goals;
    private final Function3<Goal, Integer, Boolean, Unit> onOperate;

    public GoalListAdapter(Context context, List<Goal> goals, Function3<? super Goal, ? super Integer, ? super Boolean, Unit> onOperate) {
        super(context, R.layout.adapter_goal_list_item_layout);
        this.context = context;
        this.goals = goals;
        // The unchecked cast only narrows the wildcard type so invoke can be called; the callback
        // object itself is unchanged.
        this.onOperate = (Function3<Goal, Integer, Boolean, Unit>) onOperate;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        ImageView iconView = holder.itemView.findViewById(R.id.iv_goal);
        iconView.setImageResource(GoalResources.INSTANCE.getIconDrawable(goals.get(position).getIcon()));

        View mRootView = holder.itemView.findViewById(R.id.iv_root);
        mRootView.setBackground(ResourceExtKt.createOvalDrawable(goals.get(position).getColor()));

        TextView tvTitle = holder.itemView.findViewById(R.id.tv_content);
        tvTitle.setText(goals.get(position).getName());

        TextView tvCount = holder.itemView.findViewById(R.id.tv_count);
        // Only activated goals show a count, which is the number of GoalDays whose punch state is
        // 1; for states 1, 0, 1 the text is "2".
        if (goals.get(position).isActivated()) {
            TextViewExtKt.show(tvCount);
            List<GoalDay> punchedDays = new ArrayList<>();
            for (GoalDay goalDay : goals.get(position).getGoalDays()) {
                if (goalDay.getPunchState() == 1) {
                    punchedDays.add(goalDay);
                }
            }
            tvCount.setText(String.valueOf(punchedDays.size()));
        } else {
            TextViewExtKt.hide(tvCount);
        }

        TextView tvOperate = holder.itemView.findViewById(R.id.btn_operate);
        // The activate button is visible only while the goal is inactive, the opposite of the
        // count view above.
        if (goals.get(position).isActivated()) {
            TextViewExtKt.hide(tvOperate);
        } else {
            TextViewExtKt.show(tvOperate);
        }

        // The goal is looked up by the bind-time position, but the reported index is the holder's
        // position at click time. The lambda does not hide the button itself, so the row changes
        // only after it is bound again.
        tvOperate.setOnClickListener(view -> {
            goals.get(position).setIsActivated(true);
            goals.get(position).setActivateTime(System.currentTimeMillis());
            onOperate.invoke(goals.get(position), holder.getAdapterPosition(), goals.get(position).isActivated());
        });

        // This finds tv_count a second time and sets the same punch count for every goal; on
        // inactive goals the view is hidden but still holds the number.
        TextView contentCount = holder.itemView.findViewById(R.id.tv_count);
        // 打卡次数
        List<GoalDay> punchedGoalDays = new ArrayList<>();
        for (GoalDay goalDay : goals.get(position).getGoalDays()) {
            if (goalDay.getPunchState() == 1) {
                punchedGoalDays.add(goalDay);
            }
        }
        contentCount.setText(String.valueOf(punchedGoalDays.size()));

        // 跳转到目标详情页面
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the row is clicked rather than when it was bound, and the
            // goal id is widened to long for the activity.
            GoalDayDetailActivity.companion.startWithId(context, (long) goals.get(holder.getAdapterPosition()).getId());
        });

        View grayLine = holder.itemView.findViewById(R.id.divider);
        // The divider is hidden only on the last row; with 3 goals, the row at position 2 has
        // none.
        if (position == goals.size() - 1) {
            TextViewExtKt.hide(grayLine);
        } else {
            TextViewExtKt.show(grayLine);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new GoalViewHolder(view);
    }

    /**
     * Refills the constructor's list in place, so the caller's list changes too, then redraws
     * every row.
     */
    public void setGoals(List<? extends Goal> datas) {
        goals.clear();
        goals.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    public static final class GoalViewHolder extends RecyclerView.ViewHolder {
        public GoalViewHolder(View view) {
            super(view);
        }
    }
}
