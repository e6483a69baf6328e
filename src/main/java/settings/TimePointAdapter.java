/*
 * Keeps its own list of time points, copied from the constructor argument or from setData, and
 * always shows one more row than it holds items; that last row is the add button. A tap on a time
 * row passes the row's current position to the delete listener and a tap on the add row calls the
 * add listener. The adapter removes nothing itself: the list changes only through setData, which
 * redraws every row.
 */
package settings;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

import cn.cynevik.android.R;

/**
 * The every-day notification's time points in a row, each shown as "08:30 ×" (a tap removes it),
 * followed by an add button.
 */
public final class TimePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    /** One time of day, shown as HH:mm. */
    public static final class ReminderItem {
        private final int hour;
        private final int minute;

        public ReminderItem(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        public String getText() {
            // For example, hour 8 and minute 5 give "08:05"; the two-digit padding keeps every
            // chip the same width.
            return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
        }
    }

    private final List<ReminderItem> items = new ArrayList<>();
    private OnDeleteListener onDeleteListener;
    private OnAddClickListener onAddClickListener;

    public TimePointAdapter(List<ReminderItem> items) {
        if (items != null) this.items.addAll(items);
    }

    /** The callers' form for the default argument: bit 0 of mask set means no items. */
    public TimePointAdapter(List<ReminderItem> items, int mask, DefaultConstructorMarker marker) {
        // With mask 1 the adapter starts empty whatever items holds; with mask 0 it copies items.
        this((mask & 1) != 0 ? null : items);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.onAddClickListener = listener;
    }

    public void setData(List<ReminderItem> data) {
        items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the add button, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With two items, positions 0 and 1 are time rows and position 2 is the add row.
        return position < items.size() ? TYPE_ITEM : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 8 dp in pixels, taken from the display density: at density 2 this is 16 px of padding on
        // each side.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        // Only the add row gets fixed text here; a time row's text is set in onBindViewHolder,
        // because a recycled view may show another time.
        if (viewType == TYPE_ADD) view.setText(R.string.time_point_add);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        if (getItemViewType(position) == TYPE_ADD) {
            view.setOnClickListener(v -> {
                if (onAddClickListener != null) onAddClickListener.onAddClick();
            });
            return;
        }
        view.setText(items.get(position).getText() + " ×");
        view.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured at bind time, since rows may
            // have shifted since; NO_POSITION (a row being removed) and a position past the items
            // are skipped.
            int at = holder.getAdapterPosition();
            if (onDeleteListener != null && at != RecyclerView.NO_POSITION && at < items.size()) {
                onDeleteListener.onDelete(at);
            }
        });
    }
}
