/*
 * A RecyclerView adapter for choosing one item from a fixed list, each row showing a title, a hint
 * and a check icon. Items are Parcelable and carry a title, a level and an optional hint, though
 * rows show only title and hint. The choice lives in selectedIndex; a row click clears the old
 * row's icon through the attached RecyclerView, sets the new one, then tells the optional
 * listener. The adapter changes row icons directly and never calls notify methods for a selection
 * change.
 */
package adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.ItemViewHolder> {
    private final List<Item> items;
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; used only to find the previous row's
     * holder when selection moves.
     */
    private RecyclerView recyclerView;
    /**
     * Index into items; a value that matches no position, such as -1, leaves every row unselected,
     * and deselect skips negative values.
     */
    private int selectedIndex;
    private OnItemSelectedListener listener;

    public static final class Item implements Parcelable {

        /**
         * Parcelable requires this public static CREATOR field to rebuild items from a Parcel.
         */
        public static final ItemCreator CREATOR = new ItemCreator(null);

        public static final class ItemCreator implements Parcelable.Creator<Item> {
            private ItemCreator() {
            }

            public ItemCreator(DefaultConstructorMarker marker) {
                this();
            }

            @Override
            public Item createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "parcel");
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        }

        private final String title;
        private final int level;
        private final String hint;

        public Item(String title, int level, String hint) {
            Intrinsics.checkNotNullParameter(title, "title");
            this.title = title;
            this.level = level;
            this.hint = hint;
        }

        /** An item without a hint. */
        public Item(String title, int level) {
            this(title, level, null);
        }

        /**
         * Only bit 4 of mask matters: when set the hint is replaced by null, whatever was passed;
         * title and level always pass through.
         */
        public Item(String title, int level, String hint, int mask, DefaultConstructorMarker marker) {
            this(title, level, (mask & 4) != 0 ? null : hint);
        }

        public Item(Parcel in) {
            // Java evaluates arguments left to right, so the title, level and hint are read in the
            // same order writeToParcel writes them.
            this(readTitle(in), in.readInt(), in.readString());
        }

        private static String readTitle(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String string = parcel.readString();
            // A null string read from the parcel becomes "" so the non-null title check in the
            // main constructor passes.
            return string == null ? "" : string;
        }

        public final String getHint() {
            return this.hint;
        }

        public final int getLevel() {
            return this.level;
        }

        public final String getTitle() {
            return this.title;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkNotNullParameter(dest, "parcel");
            // Write order title, level, hint must match the read order in Item(Parcel), or fields
            // come back shifted.
            dest.writeString(this.title);
            dest.writeInt(this.level);
            dest.writeString(this.hint);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Item item);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        public static final Companion Companion = new Companion(null);
        private final TextView titleView;
        private final TextView hintView;
        private final ImageView selectedIcon;

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final ItemViewHolder create(ViewGroup parent) {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // attachToRoot is false because RecyclerView attaches row views itself.
                Object itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sync_freq_selector, parent, false);
                Intrinsics.checkNotNullExpressionValue(itemView, "inflate(...)");
                return new ItemViewHolder((View) itemView);
            }
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Object title = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
            this.titleView = (TextView) title;
            Object hint = itemView.findViewById(R.id.tv_hint);
            Intrinsics.checkNotNullExpressionValue(hint, "findViewById(...)");
            this.hintView = (TextView) hint;
            Object selected = itemView.findViewById(R.id.iv_selected);
            Intrinsics.checkNotNullExpressionValue(selected, "findViewById(...)");
            this.selectedIcon = (ImageView) selected;
        }

        public final void bind(Item item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.titleView.setText(item.getTitle());
            TextView hintText = this.hintView;
            String hint = item.getHint();
            // A null hint is shown as empty text, so a recycled row never keeps the previous
            // item's hint.
            hintText.setText(hint != null ? hint : "");
        }

        public final void setSelectedState(boolean isSelected) {
            // GONE rather than INVISIBLE, so an unselected row gives up the icon's space.
            this.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    public SelectorAdapter(List<Item> items, int selectedIndex) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.items.get(position));
        // The selected state is set on every bind because holders are reused for other positions.
        holder.setSelectedState(position == this.selectedIndex);
        // The lambda captures the position at bind time; each bind replaces the previous click
        // listener on this row.
        holder.itemView.setOnClickListener(view -> onItemClick(position, this, holder, view));
    }

    private static final void onItemClick(int position, SelectorAdapter this$0, ItemViewHolder holder, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        int previous = this$0.selectedIndex;
        // Clicking the row already selected returns early, so the listener is not called again.
        if (position == previous) {
            return;
        }
        // An off-screen previous row has no holder to clear, and it shows the correct state when
        // it is bound again, since binding reads selectedIndex.
        this$0.deselect(previous);
        this$0.selectedIndex = position;
        holder.setSelectedState(true);
        OnItemSelectedListener onItemSelectedListener = this$0.listener;
        if (onItemSelectedListener != null) {
            // The listener gets the item at the new index, after selectedIndex has been updated.
            onItemSelectedListener.onItemSelected(this$0.items.get(this$0.selectedIndex));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return ItemViewHolder.Companion.create(parent);
    }

    private final void deselect(int index) {
        RecyclerView.ViewHolder viewHolder;
        if (index < 0) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        } else {
            viewHolder = null;
        }
        // Null when the adapter is not attached or the previous row has no laid-out holder, in
        // which case nothing is changed.
        ItemViewHolder itemViewHolder = viewHolder instanceof ItemViewHolder ? (ItemViewHolder) viewHolder : null;
        if (itemViewHolder != null) {
            itemViewHolder.setSelectedState(false);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so deselect can look up the previous row's holder by adapter position.
        this.recyclerView = recyclerView;
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
