/*
 * Supplies a single title-bar row for a CompositeAdapter; its only behaviour is forwarding taps on
 * the menu icon. bindViewHolder wires the icon each time the row is bound. handleMenuClick reads
 * the listener only when a tap arrives, so setOnMenuClickListener takes effect whether it is
 * called before or after binding.
 */
package app.note.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import app.ui.adapter.CompositeAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class TitleBarAdapter extends CompositeAdapter.Section {
    private Function1<? super View, Unit> onMenuClickListener;

    public TitleBarAdapter(CompositeAdapter compositeAdapter) {
        super(compositeAdapter);
    }

    /**
     * Passes the tapped icon view to the listener; does nothing while none is set.
     */
    private static final void handleMenuClick(TitleBarAdapter this$0, View v) {
        Function1<? super View, Unit> listener;
        if (!(this$0.onMenuClickListener == null || (listener = this$0.onMenuClickListener) == null)) {
            listener.invoke(v);
        }
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public void bindViewHolder(RecyclerView.ViewHolder holder, int relativePosition) {
        ((TitleBarViewHolder) holder).getMenuIcon().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TitleBarAdapter.handleMenuClick(TitleBarAdapter.this, view);
            }
        });
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_category_title_bar, parent, false);
        return new TitleBarViewHolder(view);
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public int getItemCount() {
        // Always exactly one row, independent of any data, so relativePosition in bindViewHolder
        // is only ever 0.
        return 1;
    }

    public final void setOnMenuClickListener(Function1<? super View, Unit> listener) {
        this.onMenuClickListener = listener;
    }

    public static final class TitleBarViewHolder extends RecyclerView.ViewHolder {
        private final ImageView menuIcon;

        public TitleBarViewHolder(View itemView) {
            super(itemView);
            this.menuIcon = (ImageView) itemView.findViewById(R.id.iv_menu);
        }

        public final ImageView getMenuIcon() {
            return this.menuIcon;
        }
    }
}
