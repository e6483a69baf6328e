/*
 * Popup menu that lists string items in a RecyclerView, each row with an optional icon, and
 * reports the tapped row's position and text to a callback before closing. The constructor sets
 * row sizes and a tinted background, and setItems installs a fresh PopupItemAdapter. The adapter
 * reads items, icons, sizes and the listener from the enclosing menu each time it binds or counts
 * rows, so those values are looked up live rather than copied.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ext.CommonExtKt;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import plan.adapter.BaseRecyclerAdapter;

public final class TodoPopupMenu extends PopupWindow {

    private final Context context;

    private List<String> items;
    private List<Integer> icons;
    /**
     * Row height and width in pixels, from 48 dp and 121 dp, forced onto every bound row.
     */
    private int itemHeight;
    private int itemWidth;
    private Function2<? super Integer, ? super String, Unit> itemClickListener;
    private int backgroundColor;

    public TodoPopupMenu(Context context) {
        super(context);
        this.context = context;
        this.itemWidth = CommonExtKt.dpToPx(121);
        this.itemHeight = CommonExtKt.dpToPx(48);
        this.backgroundColor = ResourceExtKt.getColor(R.color.colorPrimary);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setElevation(ResourceExtKt.dpToPx(3));
        // The PopupWindow's own background is cleared, so the tinted drawable on the content view
        // is the only one drawn.
        this.setBackgroundDrawable(null);
        this.setContentView(View.inflate(context, R.layout.popup_menu_layout, null));
        this.getContentView().setBackground(ResourceExtKt.tintDrawable(ResourceExtKt.getDrawable$default(R.drawable.todo_menu, null, 1, null), this.backgroundColor));
        // -2 is WRAP_CONTENT, so the popup sizes itself to its content.
        this.setHeight(-2);
        this.setWidth(-2);
    }

    /**
     * Builds and tints a new drawable rather than recolouring the current one; the new colour
     * shows at once.
     */
    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.getContentView().setBackground(ResourceExtKt.tintDrawable(ResourceExtKt.getDrawable$default(R.drawable.todo_menu, null, 1, null), backgroundColor));
    }

    /**
     * Each call replaces the adapter, so rows are rebuilt from the new list. The list is kept by
     * reference, and later edits to it show only after the adapter is notified.
     */
    public final void setItems(List<String> items) {
        this.items = items;
        View contentView = this.getContentView();
        View recycler = contentView.findViewById(R.id.popup_recycler);
        RecyclerView recyclerView = (RecyclerView) recycler;
        // setPadding sets an absolute value, so repeated calls keep the top padding at 7 dp
        // instead of growing it.
        recyclerView.setPadding(0, (int) ResourceExtKt.dpToPx(7), 0, 0);
        Context recyclerContext = recyclerView.getContext();
        recyclerView.setAdapter(new PopupItemAdapter(recyclerContext));
    }

    public final List<String> getItems() {
        return this.items;
    }

    public final List<Integer> getIcons() {
        return this.icons;
    }

    public final int getItemHeight() {
        return this.itemHeight;
    }

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final Function2<Integer, String, Unit> getItemClickListener() {
        return (Function2<Integer, String, Unit>) this.itemClickListener;
    }

    public final void setItemClickListener(Function2<? super Integer, ? super String, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final class PopupItemAdapter extends BaseRecyclerAdapter {

        public PopupItemAdapter(Context context) {
            super(context, R.layout.popup_item_layout);
        }

        /**
         * Position and text are read from the holder when the tap happens, not when the row was
         * bound; a null list or a null entry is reported as an empty string. The menu is dismissed
         * even when no listener is set.
         */
        private static final void onItemClicked(TodoPopupMenu menu, RecyclerView.ViewHolder holder, View it) {
            Function2<Integer, String, Unit> listener = menu.getItemClickListener();
            if (listener != null) {
                Integer position = holder.getAdapterPosition();
                List<String> items = menu.getItems();
                String item;
                if (items == null || (item = items.get(holder.getAdapterPosition())) == null) {
                    item = "";
                }
                listener.invoke(position, item);
            }

            menu.dismiss();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
            List<String> items = TodoPopupMenu.this.getItems();
            if (items != null) {
                TodoPopupMenu menu = TodoPopupMenu.this;
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // The fixed size overrides whatever the row layout declares.
                layoutParams.height = menu.getItemHeight();
                layoutParams.width = menu.getItemWidth();
                View icon = holder.itemView.findViewById(R.id.popup_item_icon);
                ImageView iconView = (ImageView) icon;
                List<Integer> icons = menu.getIcons();
                // When icons is present it must have an entry at every item position, or get
                // throws; a null entry hides the icon for that row.
                if ((icons != null ? icons.get(position) : null) == null) {
                    TextViewExtKt.hide(iconView);
                } else {
                    TextViewExtKt.show(iconView);
                    List<Integer> iconList = menu.getIcons();
                    iconView.setImageResource(iconList.get(position).intValue());
                }
                View text = holder.itemView.findViewById(R.id.tv_item);
                ((TextView) text).setText(items.get(position));
                // Set again on each bind, so the listener captures the holder now showing this
                // row.
                holder.itemView.setOnClickListener(v -> TodoPopupMenu.PopupItemAdapter.onItemClicked(menu, holder, v));
            }
        }

        @Override
        public int getItemCount() {
            List<String> items = TodoPopupMenu.this.getItems();
            // A null list shows no rows.
            return items != null ? items.size() : 0;
        }
    }
}
