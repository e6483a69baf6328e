/*
 * Shows a list of strings as selectable text rows and reports each tap as a number plus the tapped
 * position. The selected row is tracked by position and marked through the TextView selected
 * state. Each tap redraws the whole list to move that mark.
 */
package plan.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.view.util.ResourceExtKt;

import java.util.List;

public final class FiledTimeAdapter extends BaseRecyclerAdapter {
    private final Context context;
    private final List<String> items;
    private final Function2<Long, Integer, Unit> onItemClickListener;
    /**
     * Starts at 0, so the first row shows as selected until the first tap.
     */
    private int selectedPosition;

    public FiledTimeAdapter(Context context, List<String> cates, Function2<? super Long, ? super Integer, Unit> onItemClick) {
        super(context, R.layout.adapter_plan_filed_time_item);
        this.context = context;
        this.items = cates;
        this.onItemClickListener = (Function2<Long, Integer, Unit>) onItemClick;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, int viewType, final int position) {
        final TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_name);
        textView.setText(items.get(position));
        textView.setSelected(selectedPosition == holder.getAdapterPosition());
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            // The "all" entry maps to 0, every other entry is parsed as a number.
            onItemClickListener.invoke(ResourceExtKt.getStringRes(R.string.plan_cate_all).equals(items.get(position)) ? 0L : Long.parseLong(items.get(position)), holder.getAdapterPosition());
            // Rebinding every row is what clears the selected state from the previously selected
            // row.
            notifyDataSetChanged();
        });
    }

    public final List<String> getItems() {
        return items;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }
}
