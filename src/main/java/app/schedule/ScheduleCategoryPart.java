/*
 * Shows schedule categories as rows in a CompositeAdapter section, in one of two modes. In NORMAL
 * mode each row has a checkbox that flips the entity's hide flag and reports the change; a long
 * press is passed to an outside listener. startDrag switches every row to DRAG mode, where a long
 * press starts an ItemTouchHelper drag and each move swaps entries in the in-memory list.
 * dispatchCheckedItems ends the drag session: it reports the new order only if a swap happened,
 * then returns to NORMAL mode. updateData replaces the list through a DiffUtil diff.
 */
package app.schedule;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;
import app.schedule.category.ScheduleCategoryKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

/**
 * 日历分类管理组件
 * 使用 CompositeAdapter Section 实现，支持显隐切换和拖拽排序
 */
public final class ScheduleCategoryPart extends CompositeAdapter.Section {

    public enum CategoryMode {
        NORMAL,
        DRAG
    }

    /**
     * Receives the section position and the row view; its return value decides whether the long
     * press is consumed.
     */
    private Function2<? super Integer, ? super View, Boolean> onItemLongClick;

    private Function2<? super ScheduleCategoryEntity, ? super Boolean, Unit> onCategoryChecked;

    private Function1<? super CategoryMode, Unit> onModeChanged;

    /**
     * Mutable copy owned by this section; drag swaps and hide-flag changes are applied to these
     * entity objects directly.
     */
    private List<ScheduleCategoryEntity> items;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Both are created in onViewAttached; the drag-mode long-click listener uses them, so drag
     * mode depends on that call having run first.
     */
    private CategoryDragCallback dragCallback;

    private CategoryMode mode = CategoryMode.NORMAL;

    public ScheduleCategoryPart(CompositeAdapter adapter, List<? extends ScheduleCategoryEntity> items) {
        super(adapter);
        this.items = CollectionsKt.toMutableList(items);
    }

    /**
     * Pairs each entity with its index in the current order. For example, [A, B, C] after swapping
     * rows 0 and 1 gives (B,0), (A,1), (C,2).
     */
    public final List<Pair<ScheduleCategoryEntity, Integer>> getItemsWithPositions() {
        List<Pair<ScheduleCategoryEntity, Integer>> result = new ArrayList<>();
        int index = 0;
        for (ScheduleCategoryEntity item : items) {
            result.add(new Pair<>(item, index++));
        }
        return result;
    }

    public final void updateData(List<? extends ScheduleCategoryEntity> newData) {
        // The diff is computed while items still holds the old list, and items is replaced before
        // dispatch. This way, rebinds triggered by the notifications see the new data and the new
        // count.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new ScheduleCategoryPart.ScheduleCategoryDiffCallback(items, newData)
        );
        items = CollectionsKt.toMutableList(newData);
        result.dispatchUpdatesTo(this);
    }

    public final void setOnItemLongClickListener(Function2<? super Integer, ? super View, Boolean> onItemLongClick) {
        this.onItemLongClick = onItemLongClick;
    }

    public final void setOnCategoryCheckedListener(Function2<? super ScheduleCategoryEntity, ? super Boolean, Unit> listener) {
        onCategoryChecked = listener;
    }

    public final void setOnModeChangedListener(Function1<? super CategoryMode, Unit> listener) {
        onModeChanged = listener;
    }

    /**
     * True only after at least one swap since the last dispatchCheckedItems; entering drag mode
     * alone does not set it.
     */
    public final boolean isDragging() {
        return dragging;
    }

    private boolean dragging;

    @SuppressLint("NotifyDataSetChanged")
    public final void startDrag() {
        // Every row has to switch layout and listeners, so all rows are rebound rather than a
        // single range.
        this.mode = CategoryMode.DRAG;
        if (onModeChanged != null) {
            onModeChanged.invoke(mode);
        }
        getAdapter().notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void switchToNormalMode() {
        this.mode = CategoryMode.NORMAL;
        if (onModeChanged != null) {
            onModeChanged.invoke(mode);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * If a drag session moved nothing, the callback is skipped. In either case the flag is cleared
     * and the section goes back to NORMAL mode.
     */
    public final void dispatchCheckedItems(Function1<? super List<? extends Pair<? extends ScheduleCategoryEntity, Integer>>, Unit> callback) {
        if (isDragging()) {
            callback.invoke(getItemsWithPositions());
        }
        dragging = false;
        switchToNormalMode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttached(RecyclerView recyclerView) {
        super.onViewAttached(recyclerView);
        // A new callback and helper are built on each attach and bound to the given RecyclerView.
        dragCallback = new CategoryDragCallback(this);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_drawer_schedule_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CategoryViewHolder)) return;

        // The mode decides which set of views and listeners each row gets; both bind paths reset
        // the listeners that the other path sets.
        switch (mode) {
            case NORMAL:
                bindNormalItem((CategoryViewHolder) holder, position);
                return;
            case DRAG:
                bindDragItem((CategoryViewHolder) holder, position);
                return;
        }
    }

    private void bindDragItem(CategoryViewHolder holder, int position) {
        ScheduleCategoryEntity category = items.get(position);

        int backgroundColor = ScheduleCategoryKt.toColorInt(category);
        holder.getColorView().setVisibility(View.VISIBLE);
        holder.getDragIcon().setVisibility(View.VISIBLE);
        holder.getCheckBox().setVisibility(View.GONE);
        // reset click listener
        holder.itemView.setOnClickListener(null);

        holder.getColorView().setBackgroundColor(backgroundColor);
        holder.getTitleView().setText(category.getCategoryName());

        // Long-press dragging is turned off in the callback, so this listener is the only way a
        // drag starts. It saves the row's current background so clearView can restore it. It then
        // tints the row with its category colour at alpha 25 of 255; for example, 0xFF2196F3
        // becomes 0x192196F3.
        holder.itemView.setOnLongClickListener(view -> {
            itemTouchHelper.startDrag(holder);
            dragCallback.setDragBackground(holder.itemView.getBackground());
            int lightColor = Color.argb(
                    25,
                    Color.red(backgroundColor),
                    Color.green(backgroundColor),
                    Color.blue(backgroundColor)
            );
            holder.itemView.setBackgroundColor(lightColor);
            return true;
        });
    }

    private void bindNormalItem(CategoryViewHolder holder, int position) {
        ScheduleCategoryEntity category = items.get(position);

        int backgroundColor = ScheduleCategoryKt.toColorInt(category);

        holder.getColorView().setVisibility(View.GONE);
        holder.getDragIcon().setVisibility(View.GONE);
        holder.getCheckBox().setVisibility(View.VISIBLE);
        // reset listener
        holder.getCheckBox().setOnCheckedChangeListener(null);

        // The checkbox shows visibility, so checked means the entity is not hidden.
        holder.getCheckBox().setChecked(!category.getHide());
        holder.getCheckBox().setButtonTintList(
                ColorStateList.valueOf(backgroundColor)
        );
        holder.getTitleView().setText(category.getCategoryName());

        holder.getCheckBox().setOnCheckedChangeListener((v, checked) -> {
            // The item is looked up by the holder's current position when the click happens, not
            // by the bound position, so it stays correct after moves.
            ScheduleCategoryEntity item = items.get(getPosition(holder));
            item.setHide(!checked);

            if (onCategoryChecked != null) {
                onCategoryChecked.invoke(item, checked);
            }
        });

        // click or long click behavior
        holder.itemView.setOnClickListener(view -> holder.getCheckBox().setChecked(!holder.getCheckBox().isChecked()));
        holder.itemView.setOnLongClickListener(v -> {
            // Without a listener the long press is not consumed.
            return onItemLongClick != null && onItemLongClick.invoke(getPosition(holder), v);
        });
    }

    /**
     * Called for each step of a drag. Adjacent swaps move the dragged entry one slot at a time
     * while the adapter is told about each move. dragging records that the order changed.
     */
    private boolean swapItems(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        dragging = true;
        int fromPosition = getPosition(viewHolder);
        int toPosition = getPosition(target);
        Collections.swap(items, fromPosition, toPosition);
        getAdapter().notifySectionItemMoved(this, fromPosition, toPosition);
        return true;
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView titleView;
        private final RoundedColorView colorView;
        private final ImageView dragIcon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            titleView = itemView.findViewById(R.id.tv_title);
            colorView = itemView.findViewById(R.id.calendar_color);
            dragIcon = itemView.findViewById(R.id.iv_drag_menu);
        }

        public final CheckBox getCheckBox() {
            return checkBox;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final RoundedColorView getColorView() {
            return colorView;
        }

        public final ImageView getDragIcon() {
            return dragIcon;
        }
    }

    /**
     * Sets the drag rules: vertical only, no swipe, started by hand from the DRAG-mode long-click,
     * and the row background put back when the drag ends.
     */
    private static final class CategoryDragCallback extends ItemTouchHelper.Callback {
        private final ScheduleCategoryPart scheduleCategoryPart;
        private Drawable dragBackground;

        public CategoryDragCallback(ScheduleCategoryPart scheduleCategoryPart) {
            super();
            this.scheduleCategoryPart = scheduleCategoryPart;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return scheduleCategoryPart.swapItems(viewHolder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // no swipe
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        public void setDragBackground(Drawable drawable) {
            this.dragBackground = drawable;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe directions are 0, so onSwiped never fires.
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    0
            );
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            // Rows of other types in the composite adapter, such as the create-category row, are
            // rejected as drop targets, so a category cannot be moved past them.
            return target instanceof CategoryViewHolder;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores the background saved when the drag started; if none was saved, the tint is
            // cleared to transparent.
            if (dragBackground != null) {
                viewHolder.itemView.setBackground(dragBackground);
            } else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public static final class ScheduleCategoryDiffCallback extends DiffUtil.Callback {
        private final List<ScheduleCategoryEntity> oldList;
        private final List<ScheduleCategoryEntity> newList;

        public ScheduleCategoryDiffCallback(List<? extends ScheduleCategoryEntity> oldList,
                                            List<? extends ScheduleCategoryEntity> newList) {
            super();
            this.oldList = (List<ScheduleCategoryEntity>) oldList;
            this.newList = (List<ScheduleCategoryEntity>) newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        /**
         * Equal ids always match. Otherwise two entries with serverId below 1 never match, so
         * unsynced rows with different ids count as distinct. Only otherwise does an equal
         * serverId match: ids a and b with serverId 5 match, but with serverId 0 they do not.
         */
        @Override
        public boolean areItemsTheSame(int oldPos, int newPos) {
            ScheduleCategoryEntity old = oldList.get(oldPos);
            ScheduleCategoryEntity now = newList.get(newPos);
            if (Intrinsics.areEqual(old.getId(), now.getId())) {
                return true;
            }

            if (old.getServerId() < 1 && now.getServerId() < 1) {
                return false;
            }

            return old.getServerId() == now.getServerId();
        }

        @Override
        public boolean areContentsTheSame(int oldPos, int newPos) {
            ScheduleCategoryEntity cateOld = oldList.get(oldPos);
            ScheduleCategoryEntity cateNew = newList.get(newPos);

            // Name, colour and hide flag are the fields the rows display, so only a change in one
            // of them rebinds a row.
            return Intrinsics.areEqual(cateOld.getCategoryName(), cateNew.getCategoryName())
                    && Intrinsics.areEqual(cateOld.getCategoryColor(), cateNew.getCategoryColor())
                    && cateOld.getHide() == cateNew.getHide();
        }
    }
}
