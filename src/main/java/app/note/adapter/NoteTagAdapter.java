/*
 * Shows a list of NoteTag rows in a RecyclerView, each with an icon that NoteTags picks for the
 * tag and the tag's name. setTags replaces the list that the adapter keeps, and each bind wires
 * the row's click to the listener that is current at the moment of the tap.
 */
package app.note.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.goal.cache.NoteTags;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteTag;

/**
 * The tags of the note being edited, one row each. Tapping a row hands its tag to the listener.
 */
public class NoteTagAdapter extends RecyclerView.Adapter<NoteTagAdapter.TagViewHolder> {

    public interface OnTagClickListener {
        void onTagClick(NoteTag tag);
    }

    /**
     * Owned copy: setTags copies into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private final List<NoteTag> tags = new ArrayList<>();
    private OnTagClickListener listener;

    /**
     * A null argument empties the list. notifyDataSetChanged then rebinds every visible row.
     */
    public void setTags(List<NoteTag> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
        notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_detail_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        NoteTag tag = tags.get(position);
        // The icon comes from NoteTags.getTagIconRes for this tag.
        holder.tagIcon.setImageResource(NoteTags.getTagIconRes(tag));
        holder.nameView.setText(tag.getName());
        // The listener is read when the tap happens, not when the row is bound, so a listener set
        // or cleared after binding still takes effect; with none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(tag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Holds the two views found by id once per inflated row, so binding does no lookups.
     */
    static class TagViewHolder extends RecyclerView.ViewHolder {
        final ImageView tagIcon;
        final TextView nameView;

        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagIcon = itemView.findViewById(R.id.iv_note_tag);
            nameView = itemView.findViewById(R.id.tv_note_tag_name);
        }
    }
}
