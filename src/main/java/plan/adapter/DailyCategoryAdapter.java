package plan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.DailyPlanTypeKt;
import cn.cynevik.calendar.android.plan.entity.PlanDailyRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The daily plan types to pick from (running, reading, early to bed, ...), one row each with its
 * icon and name. A tap hands the type code to the callback.
 */
public final class DailyCategoryAdapter extends BaseRecyclerAdapter {
    private static final int TYPE_COUNT = DailyPlanTypeKt.TYPE_HAPPY_WORK + 1;
    private final Function1<Integer, Unit> onTypeClick;

    public DailyCategoryAdapter(Context context, Function1<Integer, Unit> onTypeClick) {
        super(context, R.layout.adapter_plan_daily_item_layout);
        this.onTypeClick = onTypeClick;
    }

    @Override
    public int getItemCount() {
        return TYPE_COUNT;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
        icon.setImageResource(PlanDailyRes.dailyIconBig(position));
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        name.setText(PlanDailyRes.dailyStr(position));
        holder.itemView.setOnClickListener(v -> onTypeClick.invoke(holder.getAdapterPosition()));
    }
}
