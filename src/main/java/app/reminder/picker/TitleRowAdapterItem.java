/*
 * Provides a single-row section of a CompositeAdapter that shows a title and an image button. The
 * title and the button's visibility are fixed at construction. The button's enabled state can
 * change through setEnabledState, which rebinds the row. In bindViewHolder, a disabled button is
 * dimmed and stripped of click handling, while an enabled one forwards clicks to clickListener
 * through notifyClick.
 */
package app.reminder.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import app.ui.adapter.CompositeAdapter;

public final class TitleRowAdapterItem extends CompositeAdapter.Section {

    private final String title;
    /**
     * Final, so whether the button shows is settled for the section's lifetime. false maps to
     * GONE, so the button takes no space.
     */
    private final boolean visible;
    /**
     * Starts true. Only setEnabledState changes it, and bindViewHolder applies it.
     */
    private boolean enabled;
    private View.OnClickListener clickListener;

    public TitleRowAdapterItem(String title, boolean visible, CompositeAdapter adapter) {
        super(adapter);
        this.title = title;
        this.visible = visible;
        this.enabled = true;
    }

    private static void notifyClick(TitleRowAdapterItem self, View v) {
        // The listener is read at click time, so a setClickListener call after binding still takes
        // effect without a rebind. A null listener makes a click do nothing.
        View.OnClickListener listener = self.clickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setEnabledState(boolean enabled) {
        // Passing the current state skips the rebind.
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        getAdapter().notifySectionItemChanged(this, 0);
    }

    @Override
    public int getItemCount() {
        // Always one row, which is why setEnabledState refreshes position 0.
        return 1;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_reminder_picker_title_part, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.getTitleView().setText(title);
            viewHolder.getButton().setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!enabled) {
                viewHolder.getButton().setAlpha(0.5f);
                // The listener is removed before clickable is cleared, because in Android, setting
                // a non-null click listener also makes a view clickable.
                viewHolder.getButton().setOnClickListener(null);
                viewHolder.getButton().setClickable(false);
                viewHolder.getButton().setFocusable(false);
            } else {
                viewHolder.getButton().setAlpha(1f);
                viewHolder.getButton().setClickable(true);
                viewHolder.getButton().setFocusable(true);
                // A new listener is set on each bind and routes through notifyClick, which reads
                // whatever clickListener is current at the time of the click.
                viewHolder.getButton().setOnClickListener(v -> {
                    notifyClick(this, v);
                });
            }
        }
    }

    /**
     * Looks up the title text and the add button once per inflated row, so rebinding avoids
     * repeated findViewById calls.
     */
    public static final class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageButton button;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            button = (ImageButton) itemView.findViewById(R.id.ib_add);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageButton getButton() {
            return button;
        }

    }

}
