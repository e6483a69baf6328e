/*
 * Lists note tags as one section of a CompositeAdapter, each row showing a colour icon, the tag
 * name, its count and a divider. setTags swaps in a new list of TagItem and redraws the whole
 * composite adapter. bindViewHolder reads rows by the position it is given. Click handlers find
 * the row again through getPosition, so the NoteTag passed to a listener comes from the list held
 * at that moment. Both listeners are optional and are read only when an event arrives.
 */
package app.note.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteTag;

import app.ui.adapter.CompositeAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.goal.cache.NoteTags;

import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.tag.TagItem;

public final class TagAdapter extends CompositeAdapter.Section {
    /**
     * Starts empty, so getItemCount is 0 before setTags. The list is replaced as a whole and never
     * edited here.
     */
    private List<TagItem> tags;
    private Function1<? super NoteTag, Unit> onItemClickListener;
    private Function2<? super NoteTag, ? super View, Boolean> onItemLongClickListener;

    public TagAdapter(CompositeAdapter compositeAdapter) {
        super(compositeAdapter);
        this.tags = CollectionsKt.emptyList();
    }

    /**
     * Passes the NoteTag held by the TagItem, not the item with its count; the row is resolved at
     * click time.
     */
    private static final void handleItemClick(TagAdapter adapter, TagViewHolder holder, View view) {
        NoteTag tag = adapter.tags.get(adapter.getPosition(holder)).getTag();
        Function1<? super NoteTag, Unit> listener = adapter.onItemClickListener;
        if (listener != null) {
            listener.invoke(tag);
        }
    }

    /**
     * Returns the listener's answer so it decides whether the long press is consumed; with no
     * listener set, the event is left unconsumed.
     */
    private static final boolean handleItemLongClick(TagAdapter adapter, TagViewHolder holder, View view) {
        NoteTag tag = adapter.tags.get(adapter.getPosition(holder)).getTag();
        Function2<? super NoteTag, ? super View, Boolean> listener = adapter.onItemLongClickListener;
        if (listener != null) {
            return listener.invoke(tag, view).booleanValue();
        }
        return false;
    }

    @Override
    public void onMoved(int positionStart, int itemCount) {
        // Rebind both given rows and the row before the first one.
        getAdapter().notifySectionItemChanged(this, positionStart);
        getAdapter().notifySectionItemChanged(this, itemCount);
        // Clamped at 0, so a move starting at row 0 rebinds row 0 instead of asking for row -1.
        getAdapter().notifySectionItemChanged(this, Math.max(positionStart - 1, 0));
        super.onMoved(positionStart, itemCount);
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public void bindViewHolder(RecyclerView.ViewHolder holder, int relativePosition) {
        TagViewHolder viewHolder = (TagViewHolder) holder;
        TagItem tagItem = this.tags.get(relativePosition);
        NoteTag tag = tagItem.getTag();
        // The icon depends only on the tag's colour code; see getIconForColor for the fallback.
        viewHolder.getIconView().setImageResource(getIconForColor(tag));
        viewHolder.getNameView().setText(tag.getName());
        viewHolder.getCountView().setText(String.valueOf(tagItem.getCount()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TagAdapter.handleItemClick(TagAdapter.this, viewHolder, view);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public final boolean onLongClick(View view) {
                return TagAdapter.handleItemLongClick(TagAdapter.this, viewHolder, view);
            }
        });
        // Only the last row hides its divider, e.g. with 4 tags, rows 0 to 2 show it and row 3
        // hides it.
        if (relativePosition >= this.tags.size() - 1) {
            viewHolder.getDividerView().setVisibility(View.GONE);
        } else {
            viewHolder.getDividerView().setVisibility(View.VISIBLE);
        }
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_tag, parent, false);
        return new TagViewHolder(view);
    }

    /**
     * Stores the given reference without copying, then refreshes the entire composite adapter
     * rather than just this section.
     */
    public final void setTags(List<TagItem> newData) {
        this.tags = newData;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Maps the tag's colour code through NoteTags.TagColor.fromCode to a drawable. A null result
     * and any colour not listed both fall back to note_slidebar_tag_lightlue.
     */
    private final int getIconForColor(NoteTag tag) {
        NoteTags.TagColor tagColor = NoteTags.TagColor.fromCode(tag.getColor());
        if (tagColor == null) {
            return R.drawable.note_slidebar_tag_lightlue;
        }
        switch (tagColor) {
            case GREEN:
                return R.drawable.note_slidebar_tag_green;
            case ORANGE:
                return R.drawable.note_slidebar_tag_orange;
            case BLUE:
                return R.drawable.note_slidebar_tag_blue;
            case PURPLE:
                return R.drawable.note_slidebar_tag_purple;
            case PINK:
                return R.drawable.note_slidebar_tag_pink;
            case RED:
                return R.drawable.note_slidebar_tag_red;
            default:
                return R.drawable.note_slidebar_tag_lightlue;
        }
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public int getItemCount() {
        return this.tags.size();
    }

    public final void setOnItemClickListener(Function1<? super NoteTag, Unit> clickListener) {
        this.onItemClickListener = clickListener;
    }

    public final void setOnItemLongClickListener(Function2<? super NoteTag, ? super View, Boolean> longClickListener) {
        this.onItemLongClickListener = longClickListener;
    }

    public static final class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView countView;
        private final View dividerView;
        private final ImageView iconView;
        private final TextView nameView;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_note_tag_icon);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_note_tag_name);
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
}
