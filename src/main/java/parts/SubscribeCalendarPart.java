package parts;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.CompositeAdapter;
import cn.cynevik.android.R;

/**
 * The drawer's section of calendar sources: the phone calendar first, then the bound CalDAV
 * accounts and subscribed calendars. Each row is a check box in the source's colour; checked means
 * shown. The drawer hears toggles and long presses through the two listeners.
 */
public final class SubscribeCalendarPart extends CompositeAdapter.Section {

    private final List<SubscribeItem> items;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;
    private OnItemLongClickListener onItemLongClickListener;

    public SubscribeCalendarPart(CompositeAdapter adapter, List<SubscribeItem> items) {
        super(adapter);
        this.items = new ArrayList<>(items);
    }

    public final void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        this.onItemCheckedChangeListener = listener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public final void updateData(List<SubscribeItem> newItems) {
        items.clear();
        items.addAll(newItems);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Changes a row's state without telling the checked listener, as when a permission request
     * is refused and the phone calendar row goes back to unchecked.
     */
    public final void setItemChecked(int position, boolean checked) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.get(position).setChecked(checked);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_schedule_category, parent, false);
        return new SubscribeViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SubscribeViewHolder)) return;
        SubscribeViewHolder viewHolder = (SubscribeViewHolder) holder;
        SubscribeItem item = items.get(position);
        viewHolder.itemView.findViewById(R.id.calendar_color).setVisibility(View.GONE);
        viewHolder.itemView.findViewById(R.id.iv_drag_menu).setVisibility(View.GONE);
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(item.isChecked());
        viewHolder.checkBox.setButtonTintList(ColorStateList.valueOf(item.getColor()));
        viewHolder.titleView.setText(item.getName());
        viewHolder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            // The row is read at click time: rows may have moved since binding.
            int current = getPosition(viewHolder);
            SubscribeItem clicked = items.get(current);
            clicked.setChecked(checked);
            if (onItemCheckedChangeListener != null) {
                onItemCheckedChangeListener.onItemCheckedChanged(clicked, current, checked);
            }
        });
        viewHolder.itemView.setOnClickListener(view -> viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked()));
        // Without a listener the long press is not consumed.
        viewHolder.itemView.setOnLongClickListener(view -> onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(items.get(getPosition(viewHolder)), view));
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(SubscribeItem item, int position, boolean checked);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(SubscribeItem item, View view);
    }

    /**
     * One calendar source: its name, colour and shown state; data is the BindAccount or
     * SubscribeCalendar it stands for, null for the phone calendar.
     */
    public static final class SubscribeItem {
        private final String name;
        private final int color;
        private boolean checked;
        private final Object data;

        public SubscribeItem(String name, int color, boolean checked, Object data) {
            this.name = name;
            this.color = color;
            this.checked = checked;
            this.data = data;
        }

        public final String getName() {
            return name;
        }

        public final int getColor() {
            return color;
        }

        public final boolean isChecked() {
            return checked;
        }

        public final void setChecked(boolean checked) {
            this.checked = checked;
        }

        public final Object getData() {
            return data;
        }
    }

    private static final class SubscribeViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView titleView;

        SubscribeViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
