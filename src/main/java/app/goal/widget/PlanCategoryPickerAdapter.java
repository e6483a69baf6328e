/*
 * Feeds a PickerDialogView list with plan categories, maps between row positions and category ids,
 * and draws each row with an icon, a name and a plan count. onBindViewHolder takes the icon from
 * getIconRes, which checks the built-in box ids first and then falls back to the category's icon
 * type. It then fills in the title and a count formatted from the cached widget plan count.
 * setCategories replaces the whole list and redraws every row.
 */
package app.goal.widget;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.view.PickerDialogView;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import app.view.util.ResourceExtKt;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class PlanCategoryPickerAdapter extends PickerDialogView.PickerAdapter<PlanCategory, PlanCategoryPickerAdapter.PlanCategoryViewHolder> {
    /**
     * Held by reference, not copied, and replaced only by setCategories.
     */
    private List<? extends PlanCategory> categories;

    public PlanCategoryPickerAdapter(List<? extends PlanCategory> planCategoryList) {
        super();
        this.categories = planCategoryList;
    }

    public PlanCategoryPickerAdapter() {
        // Starts empty so the adapter can be created before any categories are loaded.
        this(Collections.emptyList());
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public long getIdAt(int position) {
        // Unlike getPositionForId, this unboxes without a null check, so it relies on every listed
        // category having an id.
        Number id = this.categories.get(position).getId();
        return id.longValue();
    }

    @Override
    public PlanCategory getItemAt(int position) {
        return this.categories.get(position);
    }

    @Override
    public int getPositionForId(long id) {
        // Linear scan that gives the first matching position, or -1 when no category has that id;
        // null ids are skipped.
        int position = 0;
        for (PlanCategory it : this.categories) {
            Long itemId = it.getId();
            if (itemId != null && itemId.longValue() == id) {
                return position;
            }
            position++;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(PlanCategoryViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PlanCategory category = this.categories.get(position);
        holder.getIconView().setImageResource(getIconRes(category));
        holder.getTitleView().setText(category.getName());
        // The count comes from the category's cached value, not from a fresh query, and is passed
        // to the plan_cate_item format string as text; for example, a cached count of 5 is
        // inserted as "5".
        holder.getCountView().setText(ResourceExtKt.getFormattedString(R.string.plan_cate_item, String.valueOf(category.getCachedAppWidgetPlanCount())));
    }

    @Override
    public PlanCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appwidget_plan_category_picker, parent, false);
        return new PlanCategoryViewHolder(view);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setCategories(List<? extends PlanCategory> planCategoryList) {
        this.categories = planCategoryList;
        // Every row is redrawn on any change to the list, because no finer-grained notification is
        // sent.
        notifyDataSetChanged();
    }

    // Built-in boxes have fixed icons; custom categories use their icon type
    private final int getIconRes(PlanCategory category) {
        int iconRes;
        // Ids are compared with Objects.equals, so a null id matches none of the built-in boxes
        // and falls through to the icon type.
        Long id = category.getId();
        if (Objects.equals(id, PlanCateIds.ID_COLLECT_BOX)) {
            iconRes = R.drawable.todo_icon_inbox;
        } else if (Objects.equals(id, PlanCateIds.ID_NEXT_BOX)) {
            iconRes = R.drawable.todo_icon_next;
        } else if (Objects.equals(id, PlanCateIds.ID_FUTURE_BOX)) {
            iconRes = R.drawable.todo_icon_someday;
        } else if (Objects.equals(id, PlanCateIds.ID_START_BOX)) {
            iconRes = R.drawable.todo_icon_stars;
        } else if (Objects.equals(id, PlanCateIds.ID_FILED_BOX)) {
            iconRes = R.drawable.todo_icon_archives;
        } else if (Objects.equals(id, PlanCateIds.ID_ALL_PLAN)) {
            // The all-plans entry uses the same custom icon that unknown icon types get.
            iconRes = R.drawable.todo_icon_custom;
        } else {
            // Custom categories map icon types 1 to 4 to the book, shopping, film and music icons.
            // For example, type 3 gives the film icon, while 0 or any other value gives the custom
            // icon.
            iconRes = category.getIcon_type();
            switch (iconRes) {
                case 1:
                    return R.drawable.todo_icon_book;
                case 2:
                    return R.drawable.todo_icon_shopping;
                case 3:
                    return R.drawable.todo_icon_film;
                case 4:
                    return R.drawable.todo_icon_music;
                default:
                    return R.drawable.todo_icon_custom;
            }
        }
        // Reached only from the built-in box branches, because the icon-type switch returns
        // directly.
        return iconRes;
    }

    public static final class PlanCategoryViewHolder extends PickerDialogView.PickerViewHolder {
        /**
         * Marks the checked row through its selected state rather than its visibility.
         */
        private final ImageView checkedView;
        private final TextView countView;
        private final ImageView iconView;
        private final TextView titleView;

        public PlanCategoryViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.countView = (TextView) itemView.findViewById(R.id.tv_count);
            this.checkedView = (ImageView) itemView.findViewById(R.id.iv_checked);
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getCountView() {
            return this.countView;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checkedView.setSelected(checked);
        }
    }
}
