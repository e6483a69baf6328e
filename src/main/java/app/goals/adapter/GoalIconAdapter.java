/*
 * Shows goal items as icons on colored ovals with their names, and keeps one item selected, marked
 * by a tinted frame. Two item types are registered with the same layout. The single
 * selectedPosition is shared by convert, taps, selectByValue, setItemValue and getSelectedItem. A
 * tap moves the selection, calls refreshCategory on the newly selected item, redraws the old and
 * new rows, and then reports the tapped item to the onIconSelected listener.
 */
package app.goals.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.android.R.WidgetViewIds;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function1;

import java.util.List;

import app.goal2.GoalItem;
import app.util.DrawableUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import kotlin.Unit;

public final class GoalIconAdapter extends BaseMultiItemQuickAdapter<GoalItem, BaseViewHolder> {
    private int selectedPosition;
    private Function1<? super GoalItem, Unit> onIconSelected;

    /**
     * Writes the value as the category of the currently selected item and redraws only that row;
     * the list must hold an item at selectedPosition.
     */
    public final void setItemValue(int value) {
        (getData().get(selectedPosition)).setCategory(value);
        notifyItemChanged(selectedPosition);
    }

    public final void selectByValue(int value) {
        int lp = selectedPosition;
        Iterable<GoalItem> iterable = getData();
        int i = 0;
        for (Object next : iterable) {
            int index = i++;
            GoalItem it = (GoalItem) next;
            // Matches on goal type; with no break the last matching item wins, and with no match
            // the old selection is kept while both rows are still redrawn.
            if (it.getGoalType() == value)
                selectedPosition = index;
        }
        notifyItemChanged(lp, getData().get(lp));
        notifyItemChanged(selectedPosition);
    }

    public GoalIconAdapter(List<GoalItem> data) {
        super(data);
        GoalItem.Constants companion = GoalItem.CONSTANTS;
        addItemType(companion.getNormalState(), R.layout.adapter_goal_icon_item);
        addItemType(companion.getCustomState(), R.layout.adapter_goal_icon_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoalItem item) {
        // only items of the normal type are bound here
        if (item.getItemType() == GoalItem.CONSTANTS.getNormalState()) {
            View viewIconBg = helper.getView(WidgetViewIds.icon_bg);
            viewIconBg.setBackground(ResourceExtKt.createOvalDrawable(item.getColor()));
            View viewIvIcon = helper.getView(WidgetViewIds.iv_icon);
            ((ImageView) viewIvIcon).setImageResource(item.getIcon());
            View viewTvName = helper.getView(WidgetViewIds.tv_name);
            ((TextView) viewTvName).setText(item.getName());
            View viewSelectedRect = helper.getView(WidgetViewIds.selected_rect);
            if (selectedPosition == helper.getAdapterPosition()) {
                TextViewExtKt.show(viewSelectedRect);
                viewSelectedRect.setBackground(DrawableUtils.tint(viewSelectedRect.getBackground(), item.getColor(), false));
            } else {
                TextViewExtKt.invisible(viewSelectedRect);
            }
            helper.itemView.setOnClickListener(e -> onIconClicked(this, helper, item, e));
        }
    }

    /**
     * selectedPosition starts at 0, so on a non-empty list this returns the first item until a
     * selection is made.
     */
    public final GoalItem getSelectedItem() {
        return getData().get(selectedPosition);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setOnIconSelected(Function1<? super GoalItem, Unit> listener) {
        onIconSelected = listener;
    }

    private static final void onIconClicked(GoalIconAdapter adapter, BaseViewHolder helper, GoalItem item, View it) {
        int lp = adapter.selectedPosition;
        adapter.selectedPosition = helper.getAdapterPosition();
        adapter.notifyItemChanged(lp, adapter.getData().get(lp));
        (adapter.getData().get(adapter.selectedPosition)).refreshCategory();
        adapter.notifyItemChanged(adapter.selectedPosition);
        Function1<? super GoalItem, Unit> listener = adapter.onIconSelected;
        if (listener != null) {
            listener.invoke(item);
        }
    }
}
