/*
 * The setters only store values until show() runs; show() needs a context and at least one URL. It
 * clamps the current index into the list, so an index of 5 with three URLs opens on the third
 * image. It then pages the URLs in a full-screen ViewPager2 dialog, and a tap on any page
 * dismisses the dialog.
 */
package app.image.loader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the big-image preview library the app names (no registry serves it): a full-screen
 * dialog that pages through the given image URLs, loaded with Glide, starting at the current
 * index, with an "n/total" indicator when asked. Saving, deleting, editing and the more-menu are
 * options the app always turns off, so the stand-in keeps them as settings only; so are the
 * opening animation, download and share buttons. PhotoItem is one image of a list.
 */
public final class ImagePreview {

    /** Default shows the image at screen size; AlwaysOrigin always loads the original. */
    public enum ImagePreviewStyle { Default, AlwaysOrigin }

    private Context context;
    private int currentIndex;
    private final List<String> imageUrls = new ArrayList<>();
    private ImagePreviewStyle style = ImagePreviewStyle.Default;
    private boolean showIndicator = true;
    private boolean showSaveButton;
    private boolean showDelete;
    private boolean showEdit;
    private boolean showMore;
    private boolean animate;
    private boolean showDownload;
    private boolean showShare;
    private OnBigImageLongClickListener longClickListener;

    /** A long press on the shown image; position is its index in the image list. */
    public interface OnBigImageLongClickListener {
        boolean onLongClick(android.view.View view, int position);
    }

    public static ImagePreview create() {
        return new ImagePreview();
    }

    public ImagePreview from(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setCurrentIndex(int index) {
        this.currentIndex = index;
        return this;
    }

    public ImagePreview setImageUrls(List<String> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        return this;
    }

    /** Shows the one image at url. */
    public ImagePreview load(String url) {
        return setImageUrls(java.util.Collections.singletonList(url));
    }

    /** Shows the items' images, each loaded from its url. */
    public ImagePreview setItems(List<PhotoItem> items) {
        imageUrls.clear();
        for (PhotoItem item : items) {
            imageUrls.add(item.getUrl());
        }
        return this;
    }

    public ImagePreview setLoadOriginal(boolean original) {
        return setStyle(original ? ImagePreviewStyle.AlwaysOrigin : ImagePreviewStyle.Default);
    }

    public ImagePreview setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public ImagePreview setShowDownload(boolean show) {
        this.showDownload = show;
        return this;
    }

    public ImagePreview setShowShare(boolean show) {
        this.showShare = show;
        return this;
    }

    public ImagePreview setStyle(ImagePreviewStyle style) {
        this.style = style;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        this.showIndicator = show;
        return this;
    }

    public ImagePreview setShowSaveButton(boolean show) {
        this.showSaveButton = show;
        return this;
    }

    public ImagePreview setShowDelete(boolean show) {
        this.showDelete = show;
        return this;
    }

    public ImagePreview setShowEdit(boolean show) {
        this.showEdit = show;
        return this;
    }

    public ImagePreview setShowMore(boolean show) {
        this.showMore = show;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        this.longClickListener = listener;
        return this;
    }

    /** Opens the preview; nothing happens without a context or an image. */
    public Dialog show() {
        if (context == null || imageUrls.isEmpty()) {
            return null;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(context);
        TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new PageAdapter(dialog));
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = 48;
        root.addView(indicator, lp);
        int start = Math.max(0, Math.min(currentIndex, imageUrls.size() - 1));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + imageUrls.size());
            }
        });
        pager.setCurrentItem(start, false);
        indicator.setText((start + 1) + "/" + imageUrls.size());
        indicator.setVisibility(showIndicator && imageUrls.size() > 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Dialog dialog;

        PageAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> dialog.dismiss());
            return new RecyclerView.ViewHolder(image) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            image.setOnLongClickListener(longClickListener == null ? null
                    : v -> longClickListener.onLongClick(v, holder.getBindingAdapterPosition()));
            if (style == ImagePreviewStyle.AlwaysOrigin) {
                Glide.with(image).load(imageUrls.get(position)).override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(image);
            } else {
                Glide.with(image).load(imageUrls.get(position)).into(image);
            }
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }
    }
}
