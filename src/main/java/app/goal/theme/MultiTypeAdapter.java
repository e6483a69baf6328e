/*
 * RecyclerView adapter base that maps each view type to a layout resource through a
 * SparseIntArray. onCreateViewHolder inflates the layout registered for the requested type and
 * wraps it via createViewHolder, by default in a plain ItemViewHolder. onBindViewHolder looks up
 * the position's view type and passes holder, type and position to the subclass's bindItem. The
 * single-layout constructor registers its layout under type 0, which is what RecyclerView's
 * default getItemViewType returns.
 */
package app.goal.theme;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion(null);

    /**
     * View type to layout resource id; the caller's map is stored as is, so entries it adds later
     * are seen here too.
     */
    private final SparseIntArray holderTypes;
    private final LayoutInflater inflater;

    public MultiTypeAdapter(final Context context, final SparseIntArray holderType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(holderType, "holderType");
        holderTypes = holderType;
        inflater = LayoutInflater.from(context);
    }

    public MultiTypeAdapter(final Context context, final int holderType) {
        this(context, createHolderTypes(context, holderType));
    }

    // Maps view type 0 to the single given layout
    private static SparseIntArray createHolderTypes(Context context, int holderType) {
        Intrinsics.checkNotNullParameter(context, "context");
        SparseIntArray holderTypes = new SparseIntArray();
        holderTypes.put(0, holderType);
        return holderTypes;
    }

    /**
     * The type argument is unused here; subclasses that need a different holder class per type
     * override this.
     */
    public RecyclerView.ViewHolder createViewHolder(final View view, final int type) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ItemViewHolder(view);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(final View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    public abstract void bindItem(final RecyclerView.ViewHolder holder, final int type, final int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The type is read from the adapter for this position, so bindItem sees the same value
        // getItemViewType reports.
        final int type = getItemViewType(position);
        bindItem(holder, type, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every type that getItemViewType can return must be registered: SparseIntArray.get yields
        // 0 for a missing key, and 0 is not a valid layout id.
        final View view = inflater.inflate(holderTypes.get(type), parent, false);
        Intrinsics.checkNotNull(view);
        return createViewHolder(view, type);
    }

    /**
     * Has no fields or methods; the static instance carries nothing.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
