/*
 * Lists the repeat choices of a schedule as a CompositeAdapter section, one row per RepeatType.
 * Binding shows each label and marks the row whose type equals selectedType. It also shows the
 * plain divider on every row but the last, and the end line on the last one. A tap passes the
 * tapped RepeatType to the callback if one has been set.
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

import java.util.List;

public final class RepeatListDelegate extends CompositeAdapter.Section {
    /**
     * The caller's list is kept as is, since the cast makes no copy; the row count and the tapped
     * item both come from it.
     */
    private final List<RepeatType> items;
    private kotlin.jvm.functions.Function1<? super RepeatType, Unit> callback;
    private int selectedType;

    public RepeatListDelegate(CompositeAdapter adapter, List<? extends RepeatType> items) {
        super(adapter);
        // The cast only changes the declared element type and does not check or copy the elements.
        this.items = (List<RepeatType>) items;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_repeat, parent, false);
        return new RepeatListHolder(itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is this section's own index into items. The selected icon uses 0 (View.VISIBLE)
        // or 8 (View.GONE). With three items, rows 0 and 1 show the line and row 2 shows the end
        // line.
        RepeatType model = this.items.get(position);
        ((RepeatListHolder) holder).getTitle().setText(model.getLabel());
        ((RepeatListHolder) holder).getSelectedIcon().setVisibility(this.selectedType == model.getType() ? 0 : 8);
        // the last item shows the end line instead of the divider line
        if (position != getItemCount() - 1) {
            ((RepeatListHolder) holder).getLineEnd().setVisibility(View.GONE);
            ((RepeatListHolder) holder).getLine().setVisibility(View.VISIBLE);
        } else {
            ((RepeatListHolder) holder).getLine().setVisibility(View.GONE);
            ((RepeatListHolder) holder).getLineEnd().setVisibility(View.VISIBLE);
        }
        // The holder is captured so that the click looks up its position when it happens, not the
        // position used at bind time.
        holder.itemView.setOnClickListener(view -> onItemClick(this, holder, view));
    }

    private static final void onItemClick(RepeatListDelegate $this, RecyclerView.ViewHolder $holder, View it) {
        kotlin.jvm.functions.Function1<? super RepeatType, Unit> function = $this.callback;
        if (function != null) {
            // The item is fetched by the holder's current position within the section; with no
            // callback set, the tap is ignored.
            function.invoke($this.items.get($this.getPosition($holder)));
        }
    }

    public final void setCallback(kotlin.jvm.functions.Function1<? super RepeatType, Unit> function) {
        this.callback = function;
    }

    public final void setSelectedType(int type) {
        this.selectedType = type;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and then bindViewHolder is never called.
        return this.items.size();
    }

    public static final class RepeatListHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ImageView selectedIcon;
        private final View line;
        private final View lineEnd;

        public RepeatListHolder(View view) {
            super(view);
            this.title = view.findViewById(cn.cynevik.android.R.id.text);
            this.selectedIcon = view.findViewById(R.id.iv_selected);
            this.line = view.findViewById(R.id.line);
            this.lineEnd = view.findViewById(R.id.line_end);
        }

        public final View getLine() {
            return this.line;
        }

        public final View getLineEnd() {
            return this.lineEnd;
        }

        public final ImageView getSelectedIcon() {
            return this.selectedIcon;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }
}
