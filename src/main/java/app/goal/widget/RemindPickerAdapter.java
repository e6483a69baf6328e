/*
 * Feeds a PickerDialogView list with reminders, maps between row positions and reminder ids, and
 * draws each row's content text and day number. The entity supplies the finished strings and the
 * day color, so binding only copies them into the holder's views. setReminders replaces the whole
 * list and redraws every row.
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
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Collections;
import java.util.List;

public final class RemindPickerAdapter extends PickerDialogView.PickerAdapter<RemindEntity, RemindPickerAdapter.RemindViewHolder> {
    /**
     * Held by reference, not copied, and replaced only by setReminders.
     */
    private List<? extends RemindEntity> reminders;

    public RemindPickerAdapter(List<? extends RemindEntity> remindList) {
        super();
        this.reminders = remindList;
    }

    public RemindPickerAdapter() {
        // Stays empty until setReminders supplies data.
        this(Collections.emptyList());
    }

    @Override
    public int getItemCount() {
        return this.reminders.size();
    }

    @Override
    public long getIdAt(int position) {
        // Unboxes without a null check, so every reminder is expected to carry an id;
        // getPositionForId below skips null ids instead.
        Number id = this.reminders.get(position).getId();
        return id.longValue();
    }

    @Override
    public RemindEntity getItemAt(int position) {
        return this.reminders.get(position);
    }

    @Override
    public int getPositionForId(long id) {
        // Returns the first position whose id equals the given one, or -1 when nothing matches.
        int position = 0;
        for (RemindEntity it : this.reminders) {
            Long itemId = it.getId();
            if (itemId != null && itemId.longValue() == id) {
                return position;
            }
            position++;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RemindViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RemindEntity remindEntity = this.reminders.get(position);
        holder.getContentView().setText(remindEntity.getContentWithSuffix());
        holder.getDayView().setText(remindEntity.getDayNumStr());
        // The color is set on every bind because holders are reused across rows and would
        // otherwise keep the previous row's color.
        holder.getDayView().setTextColor(remindEntity.getDayNumColor());
    }

    @Override
    public RemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appwidget_remind_picker, parent, false);
        return new RemindViewHolder(view);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setReminders(List<? extends RemindEntity> remindList) {
        this.reminders = remindList;
        // Every row is redrawn on any change to the list, because no finer-grained notification is
        // sent.
        notifyDataSetChanged();
    }

    public static final class RemindViewHolder extends PickerDialogView.PickerViewHolder {
        private final TextView contentView;
        private final ImageView checkedView;
        private final TextView dayView;
        private final TextView dayTipView;

        public RemindViewHolder(View itemView) {
            super(itemView);
            this.checkedView = (ImageView) itemView.findViewById(R.id.iv_checked);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
            this.dayView = (TextView) itemView.findViewById(R.id.day);
            this.dayTipView = (TextView) itemView.findViewById(R.id.day_tip);
        }

        public final TextView getContentView() {
            return this.contentView;
        }

        public final TextView getDayView() {
            return this.dayView;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checkedView.setSelected(checked);
        }
    }
}
