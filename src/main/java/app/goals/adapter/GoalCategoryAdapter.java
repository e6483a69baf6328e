/*
 * Binds a list of goal categories into single-select rows, each showing the category text and a
 * selected state on its name view. A row click stores the row's adapter position as the selection,
 * invokes the click callback with the category and that position, and rebinds every row so only
 * the new selection stays highlighted. setCategories replaces the list contents in place and
 * redraws.
 */
package app.goals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import kotlin.jvm.functions.Function2;

import app.goal.theme.MultiTypeAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GoalCategoryAdapter extends MultiTypeAdapter {

    private final Context context;
    /**
     * The caller's list is kept, not copied, so it must be mutable: setCategories clears and
     * refills it, and getCategories hands the same list back.
     */
    private final List<GoalCategory> categories;
    private final Function2<? super GoalCategory, ? super Integer, kotlin.Unit> onCategoryClick;
    /**
     * Defaults to 0, so the first row shows as selected until a click or setSelectedPosition
     * changes it; the setter itself does not redraw rows.
     */
    private int selectedPosition;

    public GoalCategoryAdapter(Context context, List<GoalCategory> cates, Function2<? super GoalCategory, ? super Integer, kotlin.Unit> onItemClick) {
        super(context, R.layout.adapter_goal_bottom_category_layout);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cates, "cates");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.context = context;
        this.categories = cates;
        this.onCategoryClick = onItemClick;
    }

    private static final void handleCategoryClick(GoalCategoryAdapter $onCategoryClick, RecyclerView.ViewHolder $holder, int position, View it) {
        Intrinsics.checkNotNullParameter($onCategoryClick, "this$0");
        Intrinsics.checkNotNullParameter($holder, "$holder");
        $onCategoryClick.selectedPosition = $holder.getAdapterPosition();
        // The category comes from the position captured at bind time while the reported index is
        // the holder's current adapter position; notifyDataSetChanged afterwards clears the old
        // highlight.
        $onCategoryClick.onCategoryClick.invoke($onCategoryClick.categories.get(position), Integer.valueOf($holder.getAdapterPosition()));
        $onCategoryClick.notifyDataSetChanged();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        GoalCategory item = this.categories.get(position);
        View findViewById = holder.itemView.findViewById(R.id.tv_name);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        TextView textView = (TextView) findViewById;
        textView.setText(item.getContent());
        // Compared with the holder's adapter position, so the highlight follows the row actually
        // displayed.
        textView.setSelected(this.selectedPosition == holder.getAdapterPosition());
        holder.itemView.setOnClickListener(it -> GoalCategoryAdapter.this.handleCategoryClick(GoalCategoryAdapter.this, holder, position, it));
    }

    public final void setCategories(List<? extends GoalCategory> cates) {
        Intrinsics.checkNotNullParameter(cates, "cates");
        this.categories.clear();
        this.categories.addAll(cates);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public final List<GoalCategory> getCategories() {
        return this.categories;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
