/*
 * Shows the repeat-mode strings from a string array as a single-choice list with a check icon. A
 * tap on a row or its check icon stores that row as selected, reports the matching repeat count
 * through onItemClick and redraws every row so that only the selected one is checked.
 * getRepeatCount turns the selected row into the value that is reported.
 */
package app.goals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class TimeModeAdapter extends MultiTypeAdapter {

    private final Context context;
    private final Function1<Integer, Unit> onItemClick;
    private final String[] repeatModes;
    private int selectedPosition;

    public TimeModeAdapter(Context context, Function1<? super Integer, Unit> onItemClick) {
        super(context, R.layout.adapter_goal_select_time_item_layout);
        this.context = context;
        this.onItemClick = (Function1<Integer, Unit>) onItemClick;
        // A value of -1 means nothing is selected; getRepeatCount then returns 0, the same value
        // as row 0.
        selectedPosition = -1;
        repeatModes = ResourceExtKt.getStringArray2(R.array.goal_time_repeat_mode);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        TextView tvTimeMode = holder.itemView.findViewById(R.id.content);
        tvTimeMode.setText(repeatModes[position]);

        ImageView ivCheck = holder.itemView.findViewById(R.id.iv_check);
        // Only the row whose layout position equals selectedPosition is shown as checked.
        ivCheck.setSelected(selectedPosition == holder.getLayoutPosition());
        ivCheck.setOnClickListener(view -> {
            selectedPosition = holder.getAdapterPosition();
            onItemClick.invoke(getRepeatCount());
            // A full redraw is needed so the previously checked row clears its icon.
            notifyDataSetChanged();
        });

        // The row and the check icon do the same thing, so a tap on either one selects the row.
        holder.itemView.setOnClickListener(view -> {
            selectedPosition = holder.getAdapterPosition();
            onItemClick.invoke(getRepeatCount());
            notifyDataSetChanged();
        });

        View grayLine = holder.itemView.findViewById(R.id.divider);
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            TextViewExtKt.hide(grayLine);
        } else {
            TextViewExtKt.show(grayLine);
        }

        ImageView ivArr = holder.itemView.findViewById(R.id.iv_arr);
        // The arrow icon appears only on rows after index 2, that is, from the fourth mode on.
        if (holder.getLayoutPosition() > 2) {
            TextViewExtKt.show(ivArr);
        } else {
            TextViewExtKt.hide(ivArr);
        }
    }

    @Override
    public int getItemCount() {
        return this.repeatModes.length;
    }

    /**
     * Maps rows 0 to 3 to the same number, but row 4 gives 5. Any other value, including -1, gives
     * 0.
     */
    public final int getRepeatCount() {
        switch (selectedPosition) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * No redraw happens here, so the check icons update only when the rows are next bound.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
