/*
 * A CompositeAdapter section that shows a single title row. createViewHolder inflates the row and
 * wraps it in a TitleViewHolder, and bindViewHolder sends clicks on its menu icon to the listener
 * given through setClickListener.
 */
package app.note.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.ui.adapter.CompositeAdapter;

public final class NoteTagTitleAdapter extends CompositeAdapter.Section {

    private Function1<? super View, Unit> clickListener;

    public NoteTagTitleAdapter(CompositeAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on this section's holders coming from its own createViewHolder. The
        // position is ignored because the section has only one row.
        TitleViewHolder vh = (TitleViewHolder) holder;
        vh.getMenuView().setOnClickListener(view -> onViewClicked(this, view));
    }

    private static final void onViewClicked(NoteTagTitleAdapter adapter, View view) {
        // The listener is read at click time, so a listener set after binding still applies; with
        // none set, the click is ignored.
        Function1<? super View, Unit> listener = adapter.clickListener;
        if (listener != null) {
            listener.invoke(view);
        }

    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_tag_title_bar, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public final void setClickListener(Function1<? super View, Unit> clickListener) {
        this.clickListener = clickListener;
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final ImageView menuView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.menuView = (ImageView) itemView.findViewById(R.id.iv_menu);
        }

        public final ImageView getMenuView() {
            return this.menuView;
        }
    }

}
