/*
 * Lists note categories (Page items) in a picker RecyclerView and marks the row whose id equals
 * the current category's id. Each row is indented by its folder level and shows either a colour
 * swatch or an icon. Each row also has a check mark when selected and a divider on every row
 * except the last. Tapping a row hands its Page to the picker's PickListener; the adapter itself
 * never changes which row is checked.
 */
package category.picker;

import app.goal.cache.PageUtils;
import app.picker.NoteCategoryPickerDialog;
import app.util.AppUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NoteCategoryAdapter extends RecyclerView.Adapter<NoteCategoryAdapter.NoteCategoryViewHolder> {

    private final List<Page> noteCategoryList;
    private final NoteCategoryPickerDialog.PickListener pickListener;
    /**
     * The current category; any row whose id equals its id is shown as checked.
     */
    private final Page noteCategory;
    // Left indent per folder level
    private final int indentPx;

    public NoteCategoryAdapter(Page noteCategory, List<? extends Page> noteCategoryList, NoteCategoryPickerDialog.PickListener pickListener) {
        Intrinsics.checkNotNullParameter(noteCategory, "noteCategory");
        Intrinsics.checkNotNullParameter(noteCategoryList, "noteCategoryList");
        Intrinsics.checkNotNullParameter(pickListener, "pickListener");
        this.noteCategory = noteCategory;
        // Keeps the caller's list object rather than a copy; the cast only narrows the wildcard
        // type.
        this.noteCategoryList = (List<Page>) noteCategoryList;
        this.pickListener = pickListener;
        this.indentPx = AppUtils.dpToPx(23.f);
        // Sorting is requested once, here, on the same list object the adapter reads from, before
        // any row is bound.
        PageUtils.sortPages((List) noteCategoryList);
    }

    @Override public NoteCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the row takes the parent's layout params, and RecyclerView adds
        // the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_category_picker, parent, false);
        Intrinsics.checkNotNull(view);
        return new NoteCategoryViewHolder(view);
    }

    @Override public void onBindViewHolder(NoteCategoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Page item = noteCategoryList.get(position);
        // Padding is left-only and resets top, right and bottom to 0; folder level 2 gives a left
        // inset of 2 × indentPx, and level 0 gives none.
        holder.itemView.setPadding(indentPx * item.folder().getLevel(), 0, 0, 0);
        boolean selected = isSelected(item);
        holder.setChecked(selected);
        holder.bindFolder(item);
        holder.getTitleView().setText(item.getName());
        // Hides the divider only on the final row, e.g. position 4 of 5 items.
        holder.getDivider().setVisibility(position == noteCategoryList.size() - 1 ? View.GONE : View.VISIBLE);
        // The lambda captures this row's Page, so a tap reports the item bound here.
        holder.itemView.setOnClickListener(view -> onItemClick(NoteCategoryAdapter.this, item, view));
    }

    private boolean isSelected(Page item) {
        // Intrinsics.areEqual is a null-safe equals on the ids, so two null ids also count as
        // selected.
        return Intrinsics.areEqual(item.getId(), noteCategory.getId());
    }

    @Override public int getItemCount() {
        return noteCategoryList.size();
    }

    public static final class NoteCategoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivIcon;
        private final RoundedColorView colorView;
        private final TextView titleView;
        private final ImageView checkedView;
        private final View divider;

        public NoteCategoryViewHolder(View itemView) {
            super(itemView);
            // Each lookup is null-checked, so a layout missing one of these ids fails when the
            // holder is created rather than at bind time.
            View iconView = itemView.findViewById(R.id.iv_icon);
            Intrinsics.checkNotNull(iconView);
            this.ivIcon = (ImageView) iconView;
            View colorView = itemView.findViewById(R.id.color_view);
            Intrinsics.checkNotNull(colorView);
            this.colorView = (RoundedColorView) colorView;
            View titleView = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNull(titleView);
            this.titleView = (TextView) titleView;
            View checkedView = itemView.findViewById(R.id.iv_checked);
            Intrinsics.checkNotNull(checkedView);
            this.checkedView = (ImageView) checkedView;
            View divider = itemView.findViewById(R.id.divider);
            Intrinsics.checkNotNull(divider);
            this.divider = divider;
        }

        public final void bindFolder(Page item) {
            Intrinsics.checkNotNullParameter(item, "item");
            // The colour swatch appears only for a colour type other than 7 on an entry that is
            // not the all-categories one; otherwise the icon is shown in its place.
            if (item.folder().getColorType() != 7 && !Intrinsics.areEqual(item.getId(), Page.Folder.ALL_CATEGORY_ID)) {
                this.colorView.setVisibility(View.VISIBLE);
                this.ivIcon.setVisibility(View.GONE);
                this.colorView.setBackgroundColor(item.folder().getColorValue());
            } else {
                this.colorView.setVisibility(View.GONE);
                this.ivIcon.setVisibility(View.VISIBLE);
            }

        }

        public final View getDivider() {
            return this.divider;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final void setChecked(boolean checked) {
            this.checkedView.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Forwards the tapped Page to the listener; it leaves noteCategory and the check marks
     * unchanged.
     */
    private static void onItemClick(NoteCategoryAdapter this$0, Page $item, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        this$0.pickListener.onPicked($item);
    }


}
