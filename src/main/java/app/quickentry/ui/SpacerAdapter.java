/*
 * A section that adds one empty row of fixed height to a composite adapter, used as vertical
 * spacing. The height is converted from dp to pixels once, in the constructor, and every spacer
 * view created later reuses that value.
 */
package app.quickentry.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;
import app.util.AppUtils;

public final class SpacerAdapter extends CompositeAdapter.Section {
    /**
     * Pixel height from AppUtils.dpToPx, fixed for the life of the section.
     */
    private final int height;

    public SpacerAdapter(CompositeAdapter adapter, float heightDp) {
        super(adapter);
        this.height = AppUtils.dpToPx(heightDp);
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public int getItemCount() {
        // Always one row, so the position passed to bindViewHolder can only be 0.
        return 1;
    }

    public static final class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final View createSpacer(Context context) {
        // Space draws nothing, so the row only takes up room.
        Space space = new Space(context);
        // The height is in pixels.
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height));
        return space;
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        return new SpacerViewHolder(createSpacer(context));
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
