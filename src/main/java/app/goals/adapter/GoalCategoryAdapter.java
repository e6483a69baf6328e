package app.goals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import cp.p_2;

import app.goal.theme.MultiTypeAdapter;

import dp.s_2;

import java.util.List;

/**
 * Single-choice category list. The selected row is rendered by setSelected on its name view.
 */
public final class GoalCategoryAdapter extends MultiTypeAdapter {

    private final Context context;
    private final List<GoalCategory> categories;
    private final p_2<? super GoalCategory, ? super Integer, oo.g0_2> onCategoryClick;
    /**
     * Defaults to 0, so the first category starts out selected.
     */
    private int selectedPosition;

    public GoalCategoryAdapter(Context context, List<GoalCategory> cates, p_2<? super GoalCategory, ? super Integer, oo.g0_2> onItemClick) {
        super(context, R.layout.adapter_goal_bottom_category_layout);
        s_2.f(context, "context");
        s_2.f(cates, "cates");
        s_2.f(onItemClick, "onItemClick");
        this.context = context;
        this.categories = cates;
        this.onCategoryClick = onItemClick;
    }

    private static final void handleCategoryClick(GoalCategoryAdapter $onCategoryClick, RecyclerView.e0_2 $holder, int position, View it) {
        s_2.f($onCategoryClick, "this$0");
        s_2.f($holder, "$holder");
        // The whole list is refreshed below so that the previously selected row loses its state.
        $onCategoryClick.selectedPosition = $holder.getAdapterPosition();
        $onCategoryClick.onCategoryClick.t($onCategoryClick.categories.get(position), Integer.valueOf($holder.getAdapterPosition()));
        $onCategoryClick.notifyDataSetChanged();
    }

    @Override
    public void bindItem(RecyclerView.e0_2 holder, int viewType, int position) {
        s_2.f(holder, "holder");
        GoalCategory item = this.categories.get(position);
        View findViewById = holder.itemView.findViewById(R.id.tv_name);
        s_2.e(findViewById, "findViewById(...)");
        TextView textView = (TextView) findViewById;
        textView.setText(item.getContent());
        textView.setSelected(this.selectedPosition == holder.getAdapterPosition());
        holder.itemView.setOnClickListener(it -> GoalCategoryAdapter.this.handleCategoryClick(GoalCategoryAdapter.this, holder, position, it));
    }

    /**
     * Mutates the list passed to the constructor in place, so the caller's list changes too.
     */
    public final void setCategories(List<? extends GoalCategory> cates) {
        s_2.f(cates, "cates");
        this.categories.clear();
        this.categories.addAll(cates);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List<GoalCategory> getCategories() {
        return this.categories;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Does not refresh the rows. The caller must notify the adapter for the change to show.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
