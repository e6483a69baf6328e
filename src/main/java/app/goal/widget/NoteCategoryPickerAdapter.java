/*
 * Feeds a PickerDialogView list with note folders (Page items), maps between row positions and
 * folder ids, and draws each row. In onBindViewHolder the base adapter's bind runs first. The row
 * is then indented by folder level and handed to the holder, which picks either a fixed icon or a
 * color swatch, and the title is set last. The folder list is held by reference and is replaced as
 * a whole through setCategories, which redraws every row; no other member changes it.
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
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import app.util.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class NoteCategoryPickerAdapter extends PickerDialogView.PickerAdapter<Page, NoteCategoryPickerAdapter.NoteCategoryViewHolder> {
    /**
     * Held by reference, not copied, and replaced only by setCategories.
     */
    private List<? extends Page> items;
    /**
     * Left padding in pixels for each nesting level, converted once from 23dp when the adapter is
     * built.
     */
    private final int indent;

    public NoteCategoryPickerAdapter(List<? extends Page> noteCategoryList) {
        super();
        this.items = noteCategoryList;
        this.indent = AppUtils.dpToPx(23.0f);
    }

    public NoteCategoryPickerAdapter() {
        // Starts with an empty list so the adapter can exist before any folders are loaded;
        // setCategories supplies them later.
        this(Collections.emptyList());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getIdAt(int position) {
        // A folder whose id is null reports 0 here instead of failing on unboxing.
        Long id = items.get(position).getId();
        return id == null ? 0L : id.longValue();
    }

    @Override
    public Page getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getPositionForId(long id) {
        // Linear scan that returns the first folder whose id matches, or -1 when none does.
        // Folders with a null id are never matched, even when 0 is requested, although getIdAt
        // reports 0 for them.
        int position = 0;
        for (Page item : items) {
            Long itemId = item.getId();
            if (itemId != null && itemId.longValue() == id) {
                return position;
            }
            position++;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(NoteCategoryViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Page item = this.items.get(position);
        // Nested folders are indented by their level
        holder.itemView.setPadding(this.indent * item.folder().getLevel(), 0, 0, 0);
        holder.bind(item);
        holder.getTitleView().setText(item.getName());
    }

    @Override
    public NoteCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appwidget_note_category_picker, parent, false);
        return new NoteCategoryViewHolder(view);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setCategories(List<? extends Page> noteCategoryList) {
        this.items = noteCategoryList;
        // Every row is redrawn on any change to the list, including a change in size, because no
        // finer-grained notification is sent.
        notifyDataSetChanged();
    }

    public static final class NoteCategoryViewHolder extends PickerDialogView.PickerViewHolder {
        /**
         * Marks the checked row through its selected state rather than its visibility.
         */
        private final ImageView checkedView;
        private final ImageView iconView;
        private final RoundedColorView colorView;
        private final TextView titleView;

        public NoteCategoryViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.colorView = (RoundedColorView) itemView.findViewById(R.id.color_view);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.checkedView = (ImageView) itemView.findViewById(R.id.iv_checked);
        }

        public final void bind(Page item) {
            // Built-in folders are matched by id before the color type is checked, so they always
            // get their fixed icons. Every branch sets the visibility of both the icon and the
            // swatch because holders are reused across rows.
            if (Objects.equals(item.getId(), Page.Folder.ALL_CATEGORY_ID)) {
                this.colorView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.note_sliderbar_all_onlight);
            } else if (Objects.equals(item.getId(), Page.Folder.FAV_CATEGORY_ID)) {
                this.colorView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.note_sliderbar_like_onlight);
            } else if (Objects.equals(item.getId(), Page.Folder.DEL_CATEGORY_ID)) {
                this.colorView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.note_sliderbar_delete_onlight);
            } else if (item.folder().getColorType() == 7) {
                this.colorView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.note_slidebar_sort_document_onlight);
            } else {
                // All remaining folders show a swatch filled with the folder's own color value,
                // and the icon is hidden.
                this.colorView.setVisibility(View.VISIBLE);
                this.iconView.setVisibility(View.GONE);
                this.colorView.setBackgroundColor(item.folder().getColorValue());
            }
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checkedView.setSelected(checked);
        }
    }
}
