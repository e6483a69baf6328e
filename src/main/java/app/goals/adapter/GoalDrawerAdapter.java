package app.goals.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import cp.p_2;

import app.goal.theme.MultiTypeAdapter;

import dp.s_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Drawer list of (count, category) pairs with one selected row marked by a dot.
 */
public final class GoalDrawerAdapter extends MultiTypeAdapter {
    private p_2<? super Integer, ? super GoalCategory, oo.g0_2> onSelected;
    private final Context context;
    /**
     * This is the caller's list, cleared and refilled in place by updateItems.
     */
    private final List<oo.p_2<Long, GoalCategory>> items;
    private int selectedPosition;

    public GoalDrawerAdapter(Context context, List<oo.p_2<Long, GoalCategory>> cates) {
        super(context, R.layout.adapter_goals_drawer_item_layout);
        s_2.f(context, "context");
        s_2.f(cates, "cates");
        this.context = context;
        this.items = cates;
    }

    private static final void handleItemClick(GoalDrawerAdapter $onSelected, RecyclerView.e0_2 $holder, View v) {
        s_2.f($onSelected, "this$0");
        s_2.f($holder, "$holder");
        // The old row and the new row are both notified so that the dot moves without a full
        // refresh.
        $onSelected.notifyItemChanged($onSelected.selectedPosition);
        $onSelected.selectedPosition = $holder.getAdapterPosition();
        $onSelected.notifyItemChanged($onSelected.selectedPosition);
        p_2 function2 = $onSelected.onSelected;
        if (function2 != null) {
            function2.t(Integer.valueOf($holder.getAdapterPosition()), $onSelected.items.get($holder.getAdapterPosition()).d());
        }
    }

    /**
     * Restores the selection after a reload. With no previous category, it selects the first row
     * and always notifies. Otherwise it notifies only when the index changes.
     */
    private final void updateSelection(GoalCategory preferredCate, List<? extends oo.p_2<Long, ? extends GoalCategory>> datas) {
        int index = 0;
        if (preferredCate == null) {
            if (!datas.isEmpty()) {
                this.selectedPosition = 0;
                p_2 function2 = this.onSelected;
                if (function2 != null) {
                    function2.t(Integer.valueOf(this.selectedPosition), this.items.get(this.selectedPosition).d());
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
            oo.p_2 pair = (oo.p_2) it.next();
            // A positive category_id is matched by category_id. Otherwise the match is by id.
            if (preferredCate.getCategory_id() > 0 ? preferredCate.getCategory_id() == ((GoalCategory) pair.d()).getCategory_id() : s_2.a(((GoalCategory) pair.d()).getId(), preferredCate.getId())) {
                break;
            } else {
                index++;
            }
        }
        // When the previous category is gone, the selection falls back to the first row.
        int resolvedIndex = index >= 0 ? index : 0;
        if (resolvedIndex != this.selectedPosition) {
            this.selectedPosition = resolvedIndex;
            p_2 function22 = this.onSelected;
            if (function22 != null) {
                // Indexes items with a position found in datas, which is valid because updateItems
                // has just copied datas into items.
                function22.t(resolvedIndex, this.items.get(this.selectedPosition).d());
            }
        }
    }

    @Override
    public void bindItem(RecyclerView.e0_2 holder, int viewType, int position) {
        s_2.f(holder, "holder");
        oo.p_2<Long, GoalCategory> item = this.items.get(position);

        View findViewById = holder.itemView.findViewById(R.id.spacer);
        s_2.e(findViewById, "findViewById(...)");
        View spacerView = findViewById;
        // Ids of -5 or below hide the spacer, except -9, which shows it like all higher ids.
        if (((Number) item.d().getId()).longValue() <= -5) {
            Long longId = item.d().getId();
            if (longId != null && ((Number) longId).longValue() == -9) {
                app.view.util.TextViewExtKt.show(spacerView);
            } else {
                app.view.util.TextViewExtKt.hide(spacerView);
            }
        } else {
            app.view.util.TextViewExtKt.show(spacerView);
        }

        View findViewById2 = holder.itemView.findViewById(R.id.tv_item_name);
        s_2.e(findViewById2, "findViewById(...)");
        TextView tvItemName = (TextView) findViewById2;
        // Rows shown with a spacer get alpha 0.8. Other rows with ids of -5 or below get 0.95.
        float it = 0.8f;
        if ((((Number) item.d().getId()).longValue()) <= -5) {
            Long longId2 = item.d().getId();
            if (longId2 == null || ((Number) longId2).longValue() != -9) {
                it = 0.95f;
            }
        }
        tvItemName.setAlpha(it);
        tvItemName.setText(item.d().getContent());

        View findViewById3 = holder.itemView.findViewById(R.id.tv_count);
        s_2.e(findViewById3, "findViewById(...)");
        ((TextView) findViewById3).setText(app.view.util.ResourceExtKt.getFormattedString(R.string.plan_cate_item, String.valueOf(((Number) item.c()).longValue())));

        View findViewById4 = holder.itemView.findViewById(R.id.yellow_dot);
        s_2.e(findViewById4, "findViewById(...)");
        View yellowDot = findViewById4;
        yellowDot.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.plan_cate_dot_color)));
        if (position == this.selectedPosition) {
            app.view.util.TextViewExtKt.show(yellowDot);
        } else {
            // Invisible, not removed, so the row layout does not shift when the selection moves.
            app.view.util.TextViewExtKt.invisible(yellowDot);
        }
        holder.itemView.setOnClickListener(it2 -> GoalDrawerAdapter.this.handleItemClick(GoalDrawerAdapter.this, holder, it2));
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void updateItems(List<? extends oo.p_2<Long, ? extends GoalCategory>> datas) {
        s_2.f(datas, "datas");
        GoalCategory goalCategory = null;
        // Captures the selected pair before clearing, so the same category can be re-selected
        // after the reload. An empty list gives no previous category.
        oo.p_2<Long, GoalCategory> pair = !this.items.isEmpty() ? (this.selectedPosition >= 0 ? this.items.get(this.selectedPosition) : null) : null;
        this.items.clear();
        this.items.addAll((Collection) datas);
        if (pair != null) {
            goalCategory = (GoalCategory) pair.d();
        }
        updateSelection(goalCategory, datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void setOnSelectedListener(p_2<? super Integer, ? super GoalCategory, oo.g0_2> listener) {
        this.onSelected = listener;
    }
}
