/*
 * Adds one row to a CompositeAdapter for the custom repeat option. The row shows the label of the
 * RepeatType it was given and an icon that depends on selectedType. The owner sets selectedType
 * and a no-argument callback; a tap on the row runs the callback if one is set.
 */
package app.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;
import cn.cynevik.android.R;
import app.schedule.model.RepeatType;
import kotlin.Unit;

public final class CustomRepeatDelegate extends CompositeAdapter.Section {
    private final RepeatType repeatModel;
    private kotlin.jvm.functions.Function0<Unit> callback;
    /**
     * Read only during binding, so a change shows only after the row is bound again; it defaults
     * to 0.
     */
    private int selectedType;

    public CustomRepeatDelegate(CompositeAdapter adapter, RepeatType repeatModel) {
        super(adapter);
        this.repeatModel = repeatModel;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_repeat_custom, parent, false);
        return new CustomRepeatHolder(itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomRepeatHolder customHolder = (CustomRepeatHolder) holder;
        customHolder.getTitle().setText(repeatModel.getLabel());
        // Shows the selected mark only when selectedType is 7; any other value, including the
        // default 0, shows the right arrow.
        customHolder.getIcon().setImageResource(selectedType == 7 ? R.drawable.ic_item_selected : R.drawable.ic_right_arrow);
        // The listener is reset on every bind, so a recycled view always calls back into this
        // delegate.
        holder.itemView.setOnClickListener(view -> onItemClick(this, view));
    }

    /**
     * Reads callback at click time, so a callback set after binding is still used, and a null one
     * makes the tap do nothing.
     */
    private static final void onItemClick(CustomRepeatDelegate $this, View it) {
        kotlin.jvm.functions.Function0<Unit> callback = $this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }

    public final void setCallback(kotlin.jvm.functions.Function0<Unit> callback) {
        this.callback = callback;
    }

    public final void setSelectedType(int type) {
        this.selectedType = type;
    }

    @Override
    public int getItemCount() {
        // Always one row, no matter what repeatModel holds.
        return 1;
    }

    public static final class CustomRepeatHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ImageView icon;

        public CustomRepeatHolder(View view) {
            super(view);
            this.title = view.findViewById(cn.cynevik.android.R.id.text);
            this.icon = view.findViewById(R.id.selected);
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }
}
