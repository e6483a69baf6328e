/*
 * Shows the built-in folders from Page.Folder.all(), fav() and del() as one section of a
 * CompositeAdapter, each row with an icon, name, note count and divider. bindViewHolder reads
 * pages by the relative position it is given. Clicks find the page again through getPosition when
 * they happen. submitPages swaps the list through a DiffUtil pass that matches rows by user id and
 * page id and marks a row changed only when its folder count differs. The click callback is
 * optional and may be set at any time.
 */
package app.note.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import app.ui.adapter.CompositeAdapter;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class BuiltInCategoryAdapter extends CompositeAdapter.Section {
    /**
     * Starts with the three built-in folders in display order, so the section has rows before the
     * first submitPages call.
     */
    private List<? extends Page> pages = CollectionsKt.listOf(new Page[]{
            Page.Folder.all(),
            Page.Folder.fav(),
            Page.Folder.del()
    });
    /**
     * Optional; while null, row clicks do nothing.
     */
    private Function1<? super Page, Unit> clickListener;

    public BuiltInCategoryAdapter(CompositeAdapter compositeAdapter) {
        super(compositeAdapter);
    }

    /**
     * Reads the listener and the page when the click happens, using getPosition for the holder
     * rather than the bind-time position, so the click follows where the row sits at that moment.
     */
    private static final void handleClick(BuiltInCategoryAdapter adapter, BuiltInCategoryViewHolder myHolder, View view) {
        Function1<? super Page, Unit> clickListener;
        if (!(adapter.clickListener == null || (clickListener = adapter.clickListener) == null)) {
            clickListener.invoke(adapter.pages.get(adapter.getPosition(myHolder)));
        }
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public void bindViewHolder(RecyclerView.ViewHolder holder, int relativePosition) {
        BuiltInCategoryViewHolder builtInCategoryViewHolder = (BuiltInCategoryViewHolder) holder;
        Page page = this.pages.get(relativePosition);
        // The icon is chosen by folder kind; a folder that is none of the three leaves the icon as
        // it was.
        if (page.folder().isAll()) {
            builtInCategoryViewHolder.getIconView().setImageResource(R.drawable.note_sliderbar_all_onlight);
        } else if (page.folder().isFav()) {
            builtInCategoryViewHolder.getIconView().setImageResource(R.drawable.note_sliderbar_like_onlight);
        } else if (page.folder().isDel()) {
            builtInCategoryViewHolder.getIconView().setImageResource(R.drawable.note_sliderbar_delete_onlight);
        }
        builtInCategoryViewHolder.getNameView().setText(page.getName());
        builtInCategoryViewHolder.getCountView().setText(String.valueOf(page.folder().getCount()));
        // Only the last row hides its divider, so lines sit between rows but not after the block:
        // with three pages, rows 0 and 1 show it and row 2 hides it.
        if (relativePosition >= this.pages.size() - 1) {
            builtInCategoryViewHolder.getDividerView().setVisibility(View.GONE);
        } else {
            builtInCategoryViewHolder.getDividerView().setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind; it captures the holder, not the page, so the page
        // is looked up again on click.
        builtInCategoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                BuiltInCategoryAdapter.handleClick(BuiltInCategoryAdapter.this, builtInCategoryViewHolder, view);
            }
        });
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_category_built_in, parent, false);
        return new BuiltInCategoryViewHolder(view);
    }

    public final void submitPages(List<? extends Page> newData) {
        // The diff compares the list currently held with newData. detectMoves is false, so a
        // reordered item is reported as a removal plus an insertion. The field is replaced only
        // after the updates are dispatched.
        DiffUtil.Callback callback = new BuiltInCategoryDiffCallback(this.pages, newData);
        DiffUtil.calculateDiff(callback, false).dispatchUpdatesTo(this);
        this.pages = newData;
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public int getItemCount() {
        return this.pages.size();
    }

    public final void setOnItemClickListener(Function1<? super Page, Unit> clickListener) {
        this.clickListener = clickListener;
    }

    public static final class BuiltInCategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView countView;
        private final View dividerView;
        private final ImageView iconView;
        private final TextView nameView;

        public BuiltInCategoryViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(cn.cynevik.android.R.id.icon);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.countView = (TextView) itemView.findViewById(R.id.tv_count);
            this.dividerView = itemView.findViewById(R.id.divider);
        }

        public final TextView getCountView() {
            return this.countView;
        }

        public final View getDividerView() {
            return this.dividerView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }

    /**
     * Identity is the pair of user id and page id. Content equality looks only at the folder
     * count, so a matching item with a new count gets a change notice, while other field
     * differences do not.
     */
    private static final class BuiltInCategoryDiffCallback extends DiffUtil.Callback {
        private final List<Page> newList;
        private final List<Page> oldList;

        public BuiltInCategoryDiffCallback(List<? extends Page> oldData, List<? extends Page> newData) {
            // The unchecked casts only serve reads; the callback never writes to either list.
            this.oldList = (List<Page>) oldData;
            this.newList = (List<Page>) newData;
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Both ids must match. getUserId is boxed so Objects.equals compares values, and two
            // null page ids count as equal.
            return Objects.equals(Long.valueOf(this.oldList.get(oldItemPosition).getUserId()), Long.valueOf(this.newList.get(newItemPosition).getUserId())) && Objects.equals(this.oldList.get(oldItemPosition).getId(), this.newList.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Compared as int values, e.g. counts 4 and 5 differ, so that row is rebound.
            return this.oldList.get(oldItemPosition).folder().getCount() == this.newList.get(newItemPosition).folder().getCount();
        }
    }
}
