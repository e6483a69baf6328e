/*
 * Provides a single-row section of a CompositeAdapter that shows one switch and keeps its on/off
 * state in the checked field. setChecked changes the state from code and refreshes the row. User
 * toggles instead flow through the bound listener into notifyCheckedChanged, which updates the
 * same field and then calls the optional checkedListener. Because rows are rebound from the field,
 * a recycled row always shows the last known state.
 */
package app.reminder.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import com.kyleduo.switchbutton.SwitchButton;

import app.ui.adapter.CompositeAdapter;

/**
 * 一个 {@link com.kyleduo.switchbutton.SwitchButton}
 */
public final class CheckedRowAdapterItem extends CompositeAdapter.Section {

    /**
     * Source of truth for the switch. Both setChecked and user toggles write it, and
     * bindViewHolder reads it.
     */
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public CheckedRowAdapterItem(boolean checked, CompositeAdapter adapter) {
        super(adapter);
        this.checked = checked;
    }

    public void setChecked(boolean checked) {

        // Setting the current value does nothing, so no needless rebind is requested.
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        // Position 0 is the section's only item.
        getAdapter().notifySectionItemChanged(this, 0);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    private static void notifyCheckedChanged(CheckedRowAdapterItem self, CompoundButton buttonView, boolean isChecked) {
        // The field is updated before the listener runs, so a rebind the listener triggers already
        // shows the new value.
        self.checked = isChecked;
        CompoundButton.OnCheckedChangeListener listener = self.checkedListener;
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row, so setChecked's position 0 is the only valid index.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_reminder_picker_switch_part, parent, false);
        return new SwitchViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SwitchViewHolder) {
            SwitchViewHolder viewHolder = (SwitchViewHolder) holder;
            final SwitchButton switchButton = viewHolder.getSwitch();
            // The old listener is removed before the state is restored, so setCheckedImmediately
            // on a recycled holder cannot report the cached value to checkedListener as a user
            // toggle.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setCheckedImmediately(checked);
            // The listener is attached only after the state is set, so only later user changes
            // reach notifyCheckedChanged.
            switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                notifyCheckedChanged(this, buttonView, isChecked);
            });
        }
    }

    public static final class SwitchViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;
        private final SwitchButton switchButton;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            switchButton = (SwitchButton) itemView.findViewById(R.id.sw_enabled);
        }

        public SwitchButton getSwitch() {
            return switchButton;
        }

    }

}
