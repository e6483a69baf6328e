/*
 * Combines several independent sections into one RecyclerView adapter by laying their items end to
 * end. A flat position is mapped to a section and a local position by summing the item counts of
 * the sections before it. Each section's index in the list doubles as its view type, so every
 * section creates and binds its own holders. Sections report changes in local positions, through
 * the notifySection methods or as a ListUpdateCallback, and the adapter shifts them by the
 * section's offset before notifying the RecyclerView. The attached RecyclerView is kept so
 * sections can look up holders, and sections are told when it attaches or detaches.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CompositeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Order here is display order, and addSection rejects repeats, so indexOf finds each section
     * at one index.
     */
    private List<Section> sections = new ArrayList<>();
    /**
     * Null whenever the adapter is not attached; findViewHolder relies on that.
     */
    private RecyclerView recyclerView;

    /**
     * Sums the item counts of all earlier sections. With sizes 3, 2 and 4, the third section
     * starts at 5. A section not in the list gets indexOf -1 and so offset 0.
     */
    private int getSectionOffset(Section section) {
        int offset = 0;
        for (int i = 0; i < sections.indexOf(section); i++) {
            final Section subsection = sections.get(i);
            offset += subsection.getItemCount();
        }
        return offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a section index, as produced by getItemViewType, so holders of one section
        // are never recycled into another.
        return sections.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sections.get(getItemViewType(position));
        // With sizes 3, 2 and 4, position 6 falls in section 2 at offset 5, so that section binds
        // its local position 1.
        section.bindViewHolder(holder, position - getSectionOffset(section));
    }

    // the view type is the index of the section that holds the position
    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Section section : sections) {
            final boolean isInSection = position >= offset && position < offset + section.getItemCount();
            if (isInSection) {
                return sections.indexOf(section);
            }
            offset += section.getItemCount();
        }
        // A position past the last item falls back to section 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getItemCount();
        }
        return count;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        for (Section section : this.sections) {
            section.onViewAttached(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared before the sections are told, so getRecyclerView and findViewHolder already
        // return null inside onViewDetached.
        this.recyclerView = null;
        for (Section section : this.sections) {
            section.onViewDetached(recyclerView);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * A section already present is ignored. A new one goes to the end and gets onViewAttached at
     * once if a RecyclerView is already attached.
     */
    public void addSection(@NonNull Section section) {
        Objects.requireNonNull(section);
        if (!this.sections.contains(section)) {
            this.sections.add(section);
            RecyclerView rv = this.recyclerView;
            if (rv != null) {
                section.onViewAttached(rv);
            }
        }
    }

    public final void notifySectionChanged(@NonNull Section section) {
        Objects.requireNonNull(section);
        // Changes reported by a section that was never added are dropped; every notifySection
        // method follows this rule.
        if (isSectionMissing(section)) {
            return;
        }
        notifyItemRangeChanged(getSectionOffset(section), section.getItemCount());
    }

    public final void notifySectionItemChanged(@NonNull Section section, final int position) {
        Objects.requireNonNull(section);
        if (isSectionMissing(section)) {
            return;
        }
        notifyItemChanged(position + getSectionOffset(section));
    }

    public final void notifySectionItemPayloadChanged(@NonNull Section section, final int position, @Nullable Object payload) {
        Objects.requireNonNull(section);
        if (isSectionMissing(section)) {
            return;
        }
        notifyItemChanged(position + getSectionOffset(section), payload);
    }

    public final void notifySectionItemInserted(@NonNull Section section, final int position) {
        Objects.requireNonNull(section);
        if (isSectionMissing(section)) {
            return;
        }
        notifyItemInserted(position + getSectionOffset(section));
    }

    public final void notifySectionItemMoved(@NonNull Section section, final int fromPosition, final int toPosition) {
        Objects.requireNonNull(section);
        if (isSectionMissing(section)) {
            return;
        }
        // The offset is computed once and applied to both ends, since a move stays within one
        // section.
        final int offset = getSectionOffset(section);
        notifyItemMoved(fromPosition + offset, toPosition + offset);
    }

    public final void notifySectionRangeChanged(@NonNull Section section, final int positionStart, final int itemCount, @Nullable Object payload) {
        Objects.requireNonNull(section);
        if (isSectionMissing(section)) {
            return;
        }
        notifyItemRangeChanged(positionStart + getSectionOffset(section), itemCount, payload);
    }

    public final void notifySectionRangeInserted(@NonNull Section section, final int positionStart, final int itemCount) {
        Objects.requireNonNull(section);
        if (isSectionMissing(section)) {
            return;
        }
        notifyItemRangeInserted(positionStart + getSectionOffset(section), itemCount);
    }

    public final void notifySectionRangeRemoved(@NonNull Section section, final int positionStart, final int itemCount) {
        Objects.requireNonNull(section);
        if (isSectionMissing(section)) {
            return;
        }
        notifyItemRangeRemoved(positionStart + getSectionOffset(section), itemCount);
    }

    private boolean isSectionMissing(@NonNull Section section) {
        return !this.sections.contains(section);
    }

    /**
     * One block of consecutive items inside a CompositeAdapter, bound to the adapter given at
     * construction. Because it is a ListUpdateCallback, it can be handed to DiffUtil's
     * dispatchUpdatesTo. The updates then arrive in local positions and are forwarded, shifted,
     * through the adapter.
     */
    public static abstract class Section implements ListUpdateCallback {

        private final CompositeAdapter adapter;

        public Section(CompositeAdapter adapter) {
            Objects.requireNonNull(adapter);
            this.adapter = adapter;
        }

        public void onViewAttached(RecyclerView recyclerView) {
        }

        public void onViewDetached(RecyclerView recyclerView) {
        }

        public final int getPosition(RecyclerView.ViewHolder holder) {
            Objects.requireNonNull(holder);
            // Converts the holder's flat adapter position into a position inside this section.
            return holder.getAdapterPosition() - adapter.getSectionOffset(this);
        }

        public final RecyclerView.ViewHolder findViewHolder(int sectionPosition) {
            final RecyclerView rv = adapter.getRecyclerView();
            // Returns null for a position outside this section or when no RecyclerView is
            // attached.
            if (sectionPosition < 0 || sectionPosition >= getItemCount() || rv == null) {
                return null;
            }
            return rv.findViewHolderForAdapterPosition(adapter.getSectionOffset(this) + sectionPosition);
        }

        public final CompositeAdapter getAdapter() {
            return adapter;
        }

        public abstract int getItemCount();

        @NonNull
        public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

        public abstract void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

        @Override
        public void onChanged(int positionStart, int itemCount, @Nullable Object payload) {
            adapter.notifySectionRangeChanged(this, positionStart, itemCount, payload);
        }

        @Override
        public void onInserted(int positionStart, int itemCount) {
            adapter.notifySectionRangeInserted(this, positionStart, itemCount);
        }

        @Override
        public void onRemoved(int position, int itemCount) {
            adapter.notifySectionRangeRemoved(this, position, itemCount);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            adapter.notifySectionItemMoved(this, fromPosition, toPosition);
        }

    }

}
