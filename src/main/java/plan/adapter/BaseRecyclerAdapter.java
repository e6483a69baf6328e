/*
 * Base RecyclerView adapter that maps each view type to a layout resource in a SparseIntArray and
 * inflates that layout for new holders. It passes binding to subclasses through bindItem, together
 * with the item's view type. The single-layout constructor registers only type 0, so subclasses
 * that use it must keep the default getItemViewType of 0.
 */
package plan.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();
    private final LayoutInflater inflater;
    private final SparseIntArray viewTypes;

    public abstract void bindItem(RecyclerView.ViewHolder holder, int viewType, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, getItemViewType(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // SparseIntArray.get returns 0 for a view type with no entry, so every type that
        // getItemViewType can return must be in the map.
        View view = inflater.inflate(viewTypes.get(viewType), parent, false);
        // Subclasses can override createViewHolder to return their own holder type; the default
        // wraps the view in ItemViewHolder.
        return createViewHolder(view, viewType);
    }

    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    public BaseRecyclerAdapter(Context context, SparseIntArray holderType) {
        super();
        viewTypes = holderType;
        inflater = LayoutInflater.from(context);
    }

    public BaseRecyclerAdapter(Context context, int holderType) {
        this(context, createHolderTypes(holderType));
    }

    // Single view type 0 mapped to the given layout.
    private static SparseIntArray createHolderTypes(int layoutRes) {
        SparseIntArray sparseArray = new SparseIntArray();
        sparseArray.put(0, layoutRes);
        return sparseArray;
    }

    public static final class Companion {

        private Companion() {
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
