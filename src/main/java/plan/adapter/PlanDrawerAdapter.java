/*
 * Drawer list of plan categories. Each row shows a dot when selected, the name with an icon chosen
 * from the category id or icon_type, and a formatted count. Selection is held as a list position:
 * a tap moves it and refreshes only the old and new rows, selectCollectBox moves it to the collect
 * box, and getSelectedCategory reads it back. setCategories clears and refills the list given to
 * the constructor, so the caller's list changes too and the selected index may then point at a
 * different category.
 */
package plan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.goal.theme.MultiTypeAdapter;

import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import java.util.List;
import java.util.Objects;

public final class PlanDrawerAdapter extends MultiTypeAdapter {
    private final Context context;
    private final List<PlanCategory> categories;
    /**
     * Starts at 0, the first row; -1 means no row is selected, which selectCollectBox sets when
     * there is no collect box.
     */
    private int selectedPosition;

    private Function2<? super Integer, ? super PlanCategory, Unit> onItemClickListener;

    public PlanDrawerAdapter(Context context, List<PlanCategory> cates) {
        super(context, R.layout.adapter_plan_drawer_item_layout);
        this.context = context;
        this.categories = cates;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, int viewType, int position) {
        PlanCategory category = categories.get(position);
        final View yellowDot = holder.itemView.findViewById(R.id.yellow_dot);
        yellowDot.setBackground(ResourceExtKt.createOvalDrawable(ResourceExtKt.getColor(R.color.plan_cate_dot_color)));
        if (position == selectedPosition) {
            TextViewExtKt.show(yellowDot);
        } else {
            TextViewExtKt.invisible(yellowDot);
        }
        final TextView tvName = (TextView) holder.itemView.findViewById(R.id.tv_item_name);
        tvName.setText(category.getName());
        int res;
        Long id = categories.get(position).getId();
        // Same icon mapping as the move-category list, plus the filed box id with its archive
        // icon; unknown icon_type values fall back to the custom icon.
        if (Objects.equals(id, PlanCateIds.ID_COLLECT_BOX)) {
            res = R.drawable.todo_icon_inbox;
        } else if (Objects.equals(id, PlanCateIds.ID_NEXT_BOX)) {
            res = R.drawable.todo_icon_next;
        } else if (Objects.equals(id, PlanCateIds.ID_FUTURE_BOX)) {
            res = R.drawable.todo_icon_someday;
        } else if (Objects.equals(id, PlanCateIds.ID_START_BOX)) {
            res = R.drawable.todo_icon_stars;
        } else if (Objects.equals(id, PlanCateIds.ID_FILED_BOX)) {
            res = R.drawable.todo_icon_archives;
        } else {
            switch (categories.get(position).getIcon_type()) {
                case 0:
                    res = R.drawable.todo_icon_custom;
                    break;
                case 1:
                    res = R.drawable.todo_icon_book;
                    break;
                case 2:
                    res = R.drawable.todo_icon_shopping;
                    break;
                case 3:
                    res = R.drawable.todo_icon_film;
                    break;
                case 4:
                    res = R.drawable.todo_icon_music;
                    break;
                default:
                    res = R.drawable.todo_icon_custom;
            }
        }
        TextViewExtKt.setStartDrawableRes(tvName, res);
        final TextView tvCount = (TextView) holder.itemView.findViewById(R.id.tv_count);
        // The count is turned into a string first, so the plan_cate_item format receives text
        // rather than a number.
        tvCount.setText(ResourceExtKt.getFormattedString(R.string.plan_cate_item, String.valueOf(category.getCount())));
        holder.itemView.setOnClickListener(v -> {
            // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound to an item, so
            // the tap is ignored.
            if (holder.getAdapterPosition() == -1) return;
            // The old row is notified before selectedPosition changes so its dot is redrawn as
            // invisible, then the new row so its dot shows; no full refresh is needed.
            notifyItemChanged(selectedPosition);
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(selectedPosition);
            if (onItemClickListener != null) {
                onItemClickListener.invoke(holder.getAdapterPosition(), categories.get(holder.getAdapterPosition()));
            }
        });
    }

    public final PlanCategory getSelectedCategory() {
        // The range check covers -1 from selectCollectBox and an index left over after
        // setCategories shrinks the list.
        if (selectedPosition >= 0 && selectedPosition < categories.size()) {
            return categories.get(selectedPosition);
        } else {
            return null;
        }
    }

    public final void setCategories(List<? extends PlanCategory> datas) {
        categories.clear();
        categories.addAll(datas);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void selectCollectBox() {
        // Stays -1 if no category has the collect box id, which leaves nothing selected.
        int collectBoxPos = -1;
        for (int i = 0, categoriesSize = categories.size(); i < categoriesSize; i++) {
            PlanCategory category = categories.get(i);
            if (Objects.equals(category.getId(), PlanCateIds.ID_COLLECT_BOX)) {
                collectBoxPos = i;
                break;
            }
        }
        selectedPosition = collectBoxPos;
        // The previously selected row is not notified on its own, so every row is rebound to move
        // the dot.
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(Function2<? super Integer, ? super PlanCategory, Unit> listener) {
        this.onItemClickListener = listener;
    }
}
