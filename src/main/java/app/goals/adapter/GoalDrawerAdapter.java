/*
 * Shows drawer rows, each pairing a count with a goal category, marking one selected row with a
 * dot and reporting selection through an optional listener. A click moves the selection, redraws
 * just the old and new rows and always reports. updateItems replaces the list and, through
 * updateSelection, tries to keep the previously selected category selected at its new index,
 * falling back to index 0. After an update the listener fires only when the selected index
 * changes, or when there was no previous selection. Rows whose category id is -5 or lower get
 * different spacing and opacity, with -9 treated like ordinary ids.
 */
package app.goals.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import kotlin.jvm.functions.Function2;

import app.goal.theme.MultiTypeAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class GoalDrawerAdapter extends MultiTypeAdapter {
    private Function2<? super Integer, ? super GoalCategory, kotlin.Unit> onSelected;
    private final Context context;
    /**
     * Each pair holds the count shown on the row first and the category second; the list is the
     * caller's own and is cleared and refilled by updateItems.
     */
    private final List<kotlin.Pair<Long, GoalCategory>> items;
    /**
     * Starts at 0, so the first row carries the dot before any selection is made.
     */
    private int selectedPosition;

    public GoalDrawerAdapter(Context context, List<kotlin.Pair<Long, GoalCategory>> cates) {
        super(context, R.layout.adapter_goals_drawer_item_layout);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cates, "cates");
        this.context = context;
        this.items = cates;
    }

    private static final void handleItemClick(GoalDrawerAdapter $onSelected, RecyclerView.ViewHolder $holder, View v) {
        Intrinsics.checkNotNullParameter($onSelected, "this$0");
        Intrinsics.checkNotNullParameter($holder, "$holder");
        // The old row is notified before the index changes and the new row after, so both rebind
        // with the right dot state.
        $onSelected.notifyItemChanged($onSelected.selectedPosition);
        $onSelected.selectedPosition = $holder.getAdapterPosition();
        $onSelected.notifyItemChanged($onSelected.selectedPosition);
        Function2 function2 = $onSelected.onSelected;
        if (function2 != null) {
            function2.invoke(Integer.valueOf($holder.getAdapterPosition()), $onSelected.items.get($holder.getAdapterPosition()).getSecond());
        }
    }

    /**
     * Rows match the old category by category_id when that id is positive, otherwise by null-aware
     * getId equality. Example: old selection category_id 7 at index 2, new data has it at index 4,
     * so selectedPosition becomes 4 and the listener gets (4, that category). No match picks index
     * 0; an unchanged index reports nothing. With no previous category, a non-empty list selects 0
     * and reports it even if 0 was already selected.
     */
    private final void updateSelection(GoalCategory preferredCate, List<? extends kotlin.Pair<Long, ? extends GoalCategory>> datas) {
        int index = 0;
        if (preferredCate == null) {
            if (!datas.isEmpty()) {
                this.selectedPosition = 0;
                Function2 function2 = this.onSelected;
                if (function2 != null) {
                    function2.invoke(Integer.valueOf(this.selectedPosition), this.items.get(this.selectedPosition).getSecond());
                    return;
                }
                return;
            }
            return;
        }
        Iterator it = datas.iterator();
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            kotlin.Pair pair = (kotlin.Pair) it.next();
            if (preferredCate.getCategory_id() > 0 ? preferredCate.getCategory_id() == ((GoalCategory) pair.getSecond()).getCategory_id() : Intrinsics.areEqual(((GoalCategory) pair.getSecond()).getId(), preferredCate.getId())) {
                break;
            } else {
                index++;
            }
        }
        int resolvedIndex = index >= 0 ? index : 0;
        if (resolvedIndex != this.selectedPosition) {
            this.selectedPosition = resolvedIndex;
            Function2 function22 = this.onSelected;
            if (function22 != null && !this.items.isEmpty()) {
                function22.invoke(resolvedIndex, this.items.get(this.selectedPosition).getSecond());
            }
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        kotlin.Pair<Long, GoalCategory> item = this.items.get(position);

        View findViewById = holder.itemView.findViewById(R.id.spacer);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        View spacerView = findViewById;
        // Ids of -5 or lower hide the spacer, except -9; ids above -5 and -9 show it. E.g. -7
        // hides it, 3 shows it.
        if (((Number) item.getSecond().getId()).longValue() <= -5) {
            Long longId = item.getSecond().getId();
            if (longId != null && ((Number) longId).longValue() == -9) {
                app.view.util.TextViewExtKt.show(spacerView);
            } else {
                app.view.util.TextViewExtKt.hide(spacerView);
            }
        } else {
            app.view.util.TextViewExtKt.show(spacerView);
        }

        View findViewById2 = holder.itemView.findViewById(R.id.tv_item_name);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        TextView tvItemName = (TextView) findViewById2;
        // Opacity follows the same split: 0.95 for ids of -5 or lower other than -9, else 0.8, so
        // -7 gets 0.95 while -9 and 3 get 0.8.
        float it = 0.8f;
        if ((((Number) item.getSecond().getId()).longValue()) <= -5) {
            Long longId2 = item.getSecond().getId();
            if (longId2 == null || ((Number) longId2).longValue() != -9) {
                it = 0.95f;
            }
        }
        tvItemName.setAlpha(it);
        tvItemName.setText(item.getSecond().getContent());

        View findViewById3 = holder.itemView.findViewById(R.id.tv_count);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        ((TextView) findViewById3).setText(app.view.util.ResourceExtKt.getFormattedString(R.string.plan_cate_item, String.valueOf(((Number) item.getFirst()).longValue())));

        View findViewById4 = holder.itemView.findViewById(R.id.yellow_dot);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        View yellowDot = findViewById4;
        yellowDot.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.plan_cate_dot_color)));
        // Only the row at selectedPosition shows the dot.
        if (position == this.selectedPosition) {
            app.view.util.TextViewExtKt.show(yellowDot);
        } else {
            app.view.util.TextViewExtKt.invisible(yellowDot);
        }
        holder.itemView.setOnClickListener(it2 -> GoalDrawerAdapter.this.handleItemClick(GoalDrawerAdapter.this, holder, it2));
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void updateItems(List<? extends kotlin.Pair<Long, ? extends GoalCategory>> datas) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        GoalCategory goalCategory = null;
        // The previous selection must be read before the list is cleared, because afterwards items
        // holds only the new data. An empty list or negative index gives null, which
        // updateSelection treats as select the first row.
        kotlin.Pair<Long, GoalCategory> pair = !this.items.isEmpty() ? (this.selectedPosition >= 0 ? this.items.get(this.selectedPosition) : null) : null;
        this.items.clear();
        this.items.addAll((Collection) datas);
        if (pair != null) {
            goalCategory = (GoalCategory) pair.getSecond();
        }
        updateSelection(goalCategory, datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void setOnSelectedListener(Function2<? super Integer, ? super GoalCategory, kotlin.Unit> listener) {
        this.onSelected = listener;
    }
}
