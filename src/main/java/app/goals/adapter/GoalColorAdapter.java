/*
 * Shows goal colors as oval swatches and marks one as selected by showing a frame tinted with that
 * color over it. The selection is the single selectedPosition, changed by a tap (onColorClicked)
 * or by selectById. Each change redraws only the old and new rows, so convert can decide again
 * which row shows its frame. A tap also reports the chosen color and the swatch view inside the
 * tapped row to the listener set through setOnColorSelected.
 */
package app.goals.adapter;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.android.R.WidgetViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function2;

import java.util.List;

import app.goal2.GoalTypeColor;
import app.util.DrawableUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import kotlin.Unit;

public final class GoalColorAdapter extends BaseQuickAdapter<GoalTypeColor, BaseViewHolder> {
    /**
     * Index into getData() of the highlighted color; it starts at 0, so the first color shows as
     * selected until something else is chosen.
     */
    private int selectedPosition;
    private Function2<? super GoalTypeColor, ? super View, Unit> onColorSelected;

    public GoalColorAdapter(List<GoalTypeColor> data) {
        super(R.layout.adapter_goal_color_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoalTypeColor item) {
        View viewColorView = helper.getView(WidgetViewIds.color_view);
        viewColorView.setBackground(ResourceExtKt.createOvalDrawable(item.getColor()));
        View viewSelectedRect = helper.getView(WidgetViewIds.selected_rect);
        // Compared against the holder's current adapter position, so a recycled view shows the
        // frame only when it now sits at the selected index.
        if (selectedPosition == helper.getAdapterPosition()) {
            TextViewExtKt.show(viewSelectedRect);
            viewSelectedRect.setBackground(DrawableUtils.tint(viewSelectedRect.getBackground(), item.getColor(), false));
        } else {
            TextViewExtKt.invisible(viewSelectedRect);
        }
        helper.itemView.setOnClickListener(e -> onColorClicked(this, helper, item, e));
    }

    public final void selectById(int id) {
        int s = selectedPosition;
        Iterable<GoalTypeColor> iterable = getData();
        int i = 0;
        // The loop has no break: if several colors share the type, the last match wins; if none
        // match, the selection stays as it was while both rows are still redrawn.
        for (Object next : iterable) {
            int index = i++;
            GoalTypeColor it = (GoalTypeColor) next;
            if (it.getType() == id)
                selectedPosition = index;
        }
        notifyItemChanged(s, getData().get(s));
        notifyItemChanged(selectedPosition);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setOnColorSelected(Function2<? super GoalTypeColor, ? super View, Unit> listener) {
        onColorSelected = listener;
    }

    private static final void onColorClicked(GoalColorAdapter adapter, BaseViewHolder helper, GoalTypeColor item, View it) {
        int lp = adapter.selectedPosition;
        adapter.selectedPosition = helper.getAdapterPosition();
        adapter.notifyItemChanged(lp, adapter.getData().get(lp));
        adapter.notifyItemChanged(adapter.selectedPosition);
        Function2<? super GoalTypeColor, ? super View, Unit> listener = adapter.onColorSelected;
        if (listener != null) {
            View viewColorView = it.findViewById(WidgetViewIds.color_view);
            listener.invoke(item, viewColorView);
        }
    }
}
