/*
 * Shows note tags with a selected mark, but the selection is owned by the caller. A tap only
 * reports through OnTagChoiceListener, and the caller pushes the resulting selection back with
 * updateSelectedTags. setTags does a full refresh when the current list is empty and uses DiffUtil
 * afterwards, matching tags by local id or by a non-zero tag id. The adapter keeps its own copies
 * of both lists. It holds the RecyclerView only while attached, so selection changes can update
 * visible holders in place.
 */
package app.note.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.goal.cache.NoteTags;

public class NoteTagChoiceAdapter extends RecyclerView.Adapter<NoteTagChoiceAdapter.TagViewHolder> {

    /**
     * Offset between this adapter's positions and the RecyclerView's adapter positions, used only
     * when looking up holders in updateSelectedTags.
     */
    private final int headerCount;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private OnTagChoiceListener tagListener;
    private List<NoteTag> tags;
    private List<NoteTag> selectedTags;


    public NoteTagChoiceAdapter(int headerCount) {
        this.headerCount = headerCount;
        this.tags = Collections.emptyList();
        this.selectedTags = Collections.emptyList();
    }

    /**
     * The position is read at click time rather than captured at bind, because rows may have moved
     * since binding. NO_POSITION means an update is pending, and the click is dropped.
     */
    private void onItemClick(TagViewHolder holder, NoteTag tag, View v) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The selected state is checked on the tag captured at bind, but the tag reported is the
        // one currently at that position. selectedTags itself is not changed here.
        if (isTagSelected(tag)) {
            unselectTag(tags.get(position));
        } else {
            selectTag(tags.get(position));
        }
    }

    private void selectTag(NoteTag tag) {
        if (tagListener != null) {
            tagListener.onTagSelected(tag);
        }
    }

    private void unselectTag(NoteTag tag) {
        if (tagListener != null) {
            tagListener.onTagUnselected(tag);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView r) {
        super.onAttachedToRecyclerView(r);
        this.recyclerView = r;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView r) {
        super.onDetachedFromRecyclerView(r);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TagViewHolder(inflater.inflate(R.layout.item_note_tag_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        NoteTag tag = tags.get(position);
        holder.bind(tag, position == tags.size() - 1);
        holder.setChecked(isTagSelected(tag));
        holder.itemView.setOnClickListener(v -> onItemClick(holder, tag, v));
    }

    /**
     * Membership uses contains, so the selected state depends on NoteTag equality.
     */
    private boolean isTagSelected(NoteTag tag) {
        return selectedTags.contains(tag);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTags(List<NoteTag> tags) {
        Objects.requireNonNull(tags);
        // Copies the incoming list in both branches. The diff callback keeps a reference to the
        // old list, which is replaced only after the updates are dispatched. Diffing runs with
        // move detection on.
        if (this.tags.isEmpty()) {
            this.tags = new ArrayList<>(tags);
            notifyDataSetChanged();
        } else {
            DiffUtil.DiffResult r = DiffUtil.calculateDiff(new NoteTagDiffCallback(this.tags, tags), true);
            r.dispatchUpdatesTo(this);
            this.tags = new ArrayList<>(tags);
        }
    }

    /**
     * When detached, the method only stores the new selection for later binds. Otherwise it walks
     * RecyclerView positions headerCount to headerCount + size - 1. For example, headerCount 1
     * with three tags visits positions 1 to 3, which are tag indices 0 to 2.
     */
    public void updateSelectedTags(List<NoteTag> selectedTags) {
        Objects.requireNonNull(selectedTags);
        List<NoteTag> oldTags = this.selectedTags;
        this.selectedTags = new ArrayList<>(selectedTags);
        if (recyclerView == null) {
            return;
        }
        int size = tags.size() + headerCount;
        for (int i = headerCount; i < size; i++) {
            NoteTag tag = tags.get(i - headerCount);
            // Tags whose selected state is the same in the old and new lists are skipped.
            if ((oldTags.contains(tag) && selectedTags.contains(tag))
                    || (!oldTags.contains(tag) && !selectedTags.contains(tag))) {
                continue;
            }
            TagViewHolder vh = (TagViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (vh == null) {
                // A row without a found holder is notified with the adapter-local index, so it
                // picks up the state on its next bind.
                notifyItemChanged(i - headerCount);
            } else {
                vh.setChecked(selectedTags.contains(tag));
            }
        }
    }

    public void setTagListener(@Nullable OnTagChoiceListener tagListener) {
        this.tagListener = tagListener;
    }

    public interface OnTagChoiceListener {

        void onTagSelected(NoteTag tag);

        void onTagUnselected(NoteTag tag);
    }

    public static class NoteTagDiffCallback extends DiffUtil.Callback {

        private final List<NoteTag> newList;
        private final List<NoteTag> oldList;

        public NoteTagDiffCallback(List<NoteTag> oldList, List<NoteTag> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            NoteTag oldTag = oldList.get(oldItemPosition);
            NoteTag newTag = newList.get(newItemPosition);
            return oldTag.getName().equals(newTag.getName())
                    && oldTag.getColor() == newTag.getColor();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            NoteTag oldTag = oldList.get(oldItemPosition);
            NoteTag newTag = newList.get(newItemPosition);
            if (oldTag.getLocalId() == newTag.getLocalId()) {
                return true;
            }
            long oldTagId = oldTag.getTagId();
            long newTagId = newTag.getTagId();
            return oldTagId != 0 && newTagId != 0 && oldTagId == newTagId;
        }
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        private final ImageView selectedIcon;
        private final ImageView tagIcon;
        private final TextView nameView;
        private final View divider;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.iv_selected_state);
            tagIcon = itemView.findViewById(R.id.iv_note_tag);
            nameView = itemView.findViewById(R.id.tv_note_tag_name);
            divider = itemView.findViewById(R.id.divider);
        }

        /**
         * The last row hides its divider, and every other row shows it.
         */
        public void bind(NoteTag tag, boolean last) {
            tagIcon.setImageResource(NoteTags.getTagIconRes(tag));
            nameView.setText(tag.getName());
            if (last) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        public void setChecked(boolean checked) {
            selectedIcon.setSelected(checked);
        }
    }
}
