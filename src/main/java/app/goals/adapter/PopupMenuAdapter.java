/*
 * Lists popup menu entries, each a Pair of a drawable resource id and a label. Each row shows the
 * icon and label, hides its divider if it is the last row, and on click reports the row's current
 * position and label to onItemSelected, which the constructor sets.
 */
package app.goals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;

import kotlin.jvm.functions.Function2;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

public final class PopupMenuAdapter extends MultiTypeAdapter {

    private final Context context;
    private final List<Pair<Integer, String>> items;
    private Function2<? super Integer, ? super String, Unit> onItemSelected;

    public PopupMenuAdapter(Context context, List<Pair<Integer, String>> datas, Function2<? super Integer, ? super String, Unit> onItemSelected) {
        super(context, R.layout.adapter_goal_popup_layout);
        this.context = context;
        this.items = datas;
        this.onItemSelected = onItemSelected;
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        ImageView iconView = holder.itemView.findViewById(cn.cynevik.android.R.id.icon);
        // The first value of the pair must be a drawable resource id, because it goes straight to
        // setImageResource.
        iconView.setImageResource(items.get(position).getFirst());

        TextView contentView = holder.itemView.findViewById(R.id.content);
        contentView.setText(items.get(position).getSecond());

        holder.itemView.setOnClickListener(view -> {
            if (onItemSelected != null) {
                // The index comes from the holder at click time, but the label is read with the
                // position captured at bind time.
                onItemSelected.invoke(holder.getAdapterPosition(), items.get(position).getSecond());
            }
        });

        View grayLine = holder.itemView.findViewById(R.id.divider);
        // For a three-item menu, only the row at position 2 hides its divider.
        if (position == items.size() - 1) {
            TextViewExtKt.hide(grayLine);
        } else {
            TextViewExtKt.show(grayLine);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
