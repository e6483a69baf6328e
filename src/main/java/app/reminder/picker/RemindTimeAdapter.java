/*
 * Shows one row with a time formatted from a count of seconds by TimeUtils.formatSeconds, as a
 * section of a CompositeAdapter. The row is fully opaque and clickable only while both itemEnabled
 * and clickEnabled are true; otherwise it is half opaque and loses its click listener. The two
 * enable setters rebind the row through notifySectionItemChanged, while setRemindTime writes the
 * new text into the bound row directly.
 */
package app.reminder.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import app.time.TimeUtils;

import app.ui.adapter.CompositeAdapter;

public final class RemindTimeAdapter extends CompositeAdapter.Section {
    /**
     * Seconds, as passed to TimeUtils.formatSeconds; both flags below start true.
     */
    private int remindTime;
    private View.OnClickListener clickListener;
    private boolean itemEnabled;
    private boolean clickEnabled;

    public RemindTimeAdapter(int remindTime, CompositeAdapter adapter) {
        super(adapter);
        this.remindTime = remindTime;
        this.itemEnabled = true;
        this.clickEnabled = true;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RemindTimeViewHolder vh) {
            vh.getTimeView().setText(TimeUtils.formatSeconds(remindTime));
            // Both flags must be on; for example, itemEnabled true with clickEnabled false still
            // gives a half-opaque row that ignores taps.
            if (itemEnabled && clickEnabled) {
                vh.getLabelView().setAlpha(1.0f);
                vh.getTimeView().setAlpha(1.0f);
                vh.itemView.setClickable(true);
                vh.itemView.setFocusable(true);
                // The lambda reads clickListener when tapped, so a listener set after binding
                // still receives the click.
                vh.itemView.setOnClickListener((view) -> dispatchItemClick(RemindTimeAdapter.this, view));
            } else {
                vh.getLabelView().setAlpha(0.5f);
                vh.getTimeView().setAlpha(0.5f);
                // Cleared because a recycled holder may still carry a listener from an earlier
                // bind.
                vh.itemView.setOnClickListener(null);
                vh.itemView.setClickable(false);
                vh.itemView.setFocusable(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder_picker_remind_time_part, parent, false);
        return new RemindTimeViewHolder(view);
    }

    /**
     * Unchanged values return early; a change rebinds row 0 so opacity and clickability follow.
     */
    public final void setClickEnabled(boolean enabled) {
        if (enabled == clickEnabled) {
            return;
        }
        clickEnabled = enabled;
        getAdapter().notifySectionItemChanged(this, 0);
    }

    public final void setItemEnabled(boolean enabled) {
        if (enabled == itemEnabled) {
            return;
        }
        itemEnabled = enabled;
        getAdapter().notifySectionItemChanged(this, 0);
    }

    /**
     * Only the text changes, with no rebind. If no bound holder is found, the stored value is
     * shown on the next bind.
     */
    public final void setRemindTime(int time) {
        if (time == remindTime) {
            return;
        }
        remindTime = time;
        RecyclerView.ViewHolder vh = findViewHolder(0);
        if (vh instanceof RemindTimeViewHolder) {
            TextView view = ((RemindTimeViewHolder) vh).getTimeView();
            if (view != null) {
                view.setText(TimeUtils.formatSeconds(time));
            }
        }
    }

    public final void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Does nothing while no listener has been set.
     */
    private static final void dispatchItemClick(RemindTimeAdapter this$0, View view) {
        View.OnClickListener listener = this$0.clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public static final class RemindTimeViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView labelView;
        private final TextView timeView;

        public RemindTimeViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.item_remind_time);
            this.labelView = itemView.findViewById(R.id.tv_label);
            this.timeView = itemView.findViewById(R.id.tv_remind_time);
        }

        public final TextView getLabelView() {
            return this.labelView;
        }

        public final TextView getTimeView() {
            return this.timeView;
        }
    }
}
