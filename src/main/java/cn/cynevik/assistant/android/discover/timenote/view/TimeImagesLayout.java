/*
 * Shows a list of image URLs as square thumbnails, loads each with Glide, and can open a
 * full-screen preview on tap. setImages copies the URLs, rebuilds one UrlAutoCompleteView child
 * per URL and starts loading them. onMeasure gives every child the same square size, chosen by the
 * child count, and sizes the group for rows of three, or a 2x2 grid for exactly four. onLayout
 * then places the children left to right with spacing between them. Sizes, spacing and corner
 * radius start as dp defaults that XML attributes can override.
 */
package cn.cynevik.assistant.android.discover.timenote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.assistant.android.R;

import java.util.ArrayList;
import java.util.List;

import app.widget2.UrlAutoCompleteView;

import app.util.AppUtils;

import image.glide.GlideApp;

import app.image.loader.ImagePreview;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class TimeImagesLayout extends ViewGroup implements View.OnClickListener {

    private int cornerRadius;
    private int spacing;
    private int singleImageSize;
    private int twoImageSize;
    private int gridImageSize;

    /**
     * Holds the URLs passed to setImages; onClick looks up indices in it and hands the whole list
     * to the preview.
     */
    private final List<String> imageUrls = new ArrayList<>();

    /**
     * Read only when child views are created, so it must be set before setImages to have any
     * effect.
     */
    private boolean canPreview = false;


    public TimeImagesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeImagesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TimeImagesLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults are 48dp images, 6dp spacing and 2dp corners. twoImageSize copies
        // singleImageSize's default before the loop, so setting only the single size in XML leaves
        // the two-image size at 48dp.
        singleImageSize = AppUtils.dpToPx(48.0F);
        twoImageSize = singleImageSize;
        gridImageSize = AppUtils.dpToPx(48.0F);
        spacing = AppUtils.dpToPx(6.0F);
        cornerRadius = AppUtils.dpToPx(2.0F);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeImagesLayout, 0, 0);
        // getIndexCount and getIndex visit only the attributes actually present, so unset ones
        // keep the defaults above.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            // Attribute positions within R.styleable.TimeImagesLayout
            int index = typedArray.getIndex(i);
            switch (index) {
                case 0:
                    cornerRadius = typedArray.getDimensionPixelSize(index, cornerRadius);
                    break;
                case 1:
                    spacing = typedArray.getDimensionPixelSize(index, spacing);
                    break;
                case 2:
                    singleImageSize = typedArray.getDimensionPixelSize(index, singleImageSize);
                    break;
                case 3:
                    gridImageSize = typedArray.getDimensionPixelSize(index, gridImageSize);
                    break;
                case 4:
                    twoImageSize = typedArray.getDimensionPixelSize(index, twoImageSize);
                    break;
            }
        }
        typedArray.recycle();
    }

    public void setImages(List<String> imageUrls) {
        this.imageUrls.clear();
        // A null or empty list leaves no URLs, so all children are removed and nothing is loaded.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            this.imageUrls.addAll(imageUrls);
        }
        // Children are rebuilt from scratch on every call rather than reused.
        removeAllViews();
        for (String url : this.imageUrls) {
            addView(createImageView(url));
        }
        loadImages();
    }

    private View createImageView(String url) {
        UrlAutoCompleteView imageView = new UrlAutoCompleteView(getContext());
        imageView.setUrl(url);
        // The click listener is attached only when preview is enabled at the moment the view is
        // created.
        if (canPreview) {
            imageView.setOnClickListener(this);
        }
        return imageView;
    }

    private void loadImages() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            UrlAutoCompleteView child = (UrlAutoCompleteView) getChildAt(i);
            // Each child shows a solid placeholder while loading. The center crop runs before the
            // rounding, so the corners are cut on the cropped square.
            GlideApp.with(getContext())
                    .load(child.getUrl())
                    .placeholder(new ColorDrawable(0xFFCCCCCC))
                    .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                    .into(child);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof UrlAutoCompleteView) {
            // indexOf returns the first match, so with duplicate URLs a tap on a later copy opens
            // the preview at the earlier one. A URL that is not found falls back to the first
            // image.
            int index = imageUrls.indexOf(((UrlAutoCompleteView) v).getUrl());
            if (index < 0) {
                index = 0;
            }
            ImagePreview.create().from(getContext()).setCurrentIndex(index).setImageUrls(imageUrls)
                    .setStyle(ImagePreview.ImagePreviewStyle.AlwaysOrigin)
                    .setShowIndicator(true)
                    .setShowSaveButton(false)
                    .setShowDelete(false)
                    .setShowEdit(false)
                    .setShowMore(false).show();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relies on the sizes set in onMeasure. For example, five 48dp images with 6dp spacing sit
        // at x 0, 54 and 108 in the first row, then wrap to y 54 at x 0 and 54.
        int childCount = getChildCount();
        int left = 0;
        int top = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(left, top, left + childWidth, top + childHeight);

            left += childWidth + spacing;
            // Four images form a 2x2 grid, any other count wraps after every third image
            if ((childCount != 4 && (i + 1) % 3 == 0) || (childCount == 4 && i == 1)) {
                top += childHeight + spacing;
                left = 0;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        int size;

        // One image uses singleImageSize, zero or two use twoImageSize, and three or more use
        // gridImageSize; every child is forced square at that size.
        if (childCount == 1) {
            size = singleImageSize;
        } else if (childCount <= 2) {
            size = twoImageSize;
        } else {
            size = gridImageSize;
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }

        if (childCount > 0) {
            int rows;
            if (childCount == 4) {
                // Four 48dp images with 6dp spacing give a 102 by 102dp box.
                rows = 2;
                maxHeight = rows * size + spacing;
                maxWidth = rows * size + spacing;
            } else {
                // Rows round up by threes. Five images give (5+2)/3 = 2 rows, so the height is
                // 2*48+6 = 102dp and the width is 3*48+2*6 = 156dp. With no children, both stay 0.
                rows = (childCount + 2) / 3;
                maxHeight = rows * size + (rows - 1) * spacing;
                maxWidth = Math.min(childCount, 3) * size + (Math.min(childCount, 3) - 1) * spacing;
            }
        }
        // The computed size is imposed exactly, whatever specs the parent passed in.
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Affects only the views built by later setImages calls; existing children keep their current
     * click behavior.
     */
    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }
}
