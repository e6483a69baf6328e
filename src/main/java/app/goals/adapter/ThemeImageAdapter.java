/*
 * Offers theme background images as a list of thumbnails. Each entry pairs a thumbnail drawable
 * with a full image drawable. A click records the row as selected and passes the full image's
 * resource id to the click callback.
 */
package app.goals.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;

import cn.cynevik.android.R;

import kotlin.jvm.functions.Function1;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

public final class ThemeImageAdapter extends MultiTypeAdapter {

    private final Context context;
    private final Function1<Integer, Unit> onImageClick;
    private final List<Pair<Integer, Integer>> images;
    private int selectedPosition;

    public ThemeImageAdapter(Context context, Function1<? super Integer, Unit> onClick) {
        super(context, R.layout.adapter_iv_item);
        this.context = context;
        this.onImageClick = (Function1<Integer, Unit>) onClick;
        // The list is fixed at construction to a single balloon entry, so getItemCount is 1.
        this.images = kotlin.collections.CollectionsKt.listOf(
                new Pair<>(R.drawable.ic_theme_balloon_thumb, R.drawable.theme_img_balloon)
        );
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        ImageView ivItem = holder.itemView.findViewById(R.id.iv_item);
        // The row shows the first drawable of the pair, the thumbnail.
        ivItem.setImageResource(images.get(position).getFirst());
        holder.itemView.setOnClickListener(view -> {
            // selectedPosition is stored for the getter, but bindItem does not read it, and no
            // rows are redrawn on click.
            selectedPosition = holder.getAdapterPosition();
            // The callback receives the second drawable of the pair, the full theme image, not the
            // position.
            onImageClick.invoke(images.get(holder.getAdapterPosition()).getSecond());
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public List<Pair<Integer, Integer>> getImages() {
        return images;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
