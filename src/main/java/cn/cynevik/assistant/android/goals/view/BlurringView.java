/*
 * Draws a blurred copy of another view, optionally limited to its bottom strip, with a translucent
 * color laid over it. On each onDraw it renders the source view into a downsampled bitmap, blurs
 * that bitmap with RenderScript's ScriptIntrinsicBlur, and draws the result scaled back up at the
 * source's position relative to this view. setSourceView must be called before anything is drawn.
 * Buffers are rebuilt only when the source size or the downsample factor changes. The RenderScript
 * context is destroyed on detach and recreated on attach.
 */
package cn.cynevik.assistant.android.goals.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import cn.cynevik.assistant.android.R;
import app.ext.CommonExtKt;

public class BlurringView extends View {
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;

    private Bitmap outputBitmap;
    private Bitmap blurredBitmap;
    private Bitmap inputBitmap;
    private Allocation outputAllocation;
    private Allocation inputAllocation;

    private int downsampleFactor;
    private int overlayColor;
    private int blurRadius;

    private Canvas bitmapCanvas;

    private View sourceView;

    private int lastWidth;
    private int lastHeight;
    private boolean sizeChanged;

    private int cropHeight;

    /**
     * Defaults are a blur radius of 11, a downsample factor of 6 and an overlay of #50FFFFFF, read
     * from styleable indices 0, 1 and 2. initRenderScript has to run before setBlurRadius, because
     * setBlurRadius calls straight into blurScript.
     */
    public BlurringView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        getResources();
        final int defaultOverlayColor = Color.parseColor("#50FFFFFF");
        initRenderScript(context);

        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.PxBlurringView);
        setBlurRadius(a.getInt(0, 11));
        setDownsampleFactor(a.getInt(1, 6));
        setOverlayColor(a.getColor(2, defaultOverlayColor));
        a.recycle();
    }

    /**
     * Keeps only the bottom cropH rows at full width, and recycles the source bitmap when a
     * distinct bitmap was returned, so the caller must not use src afterwards.
     */
    private Bitmap cropBitmap(Bitmap src, int cropH) {
        if (src == null) return null;
        int width = src.getWidth();

        Bitmap out = Bitmap.createBitmap(src, 0, src.getHeight() - cropH, width,
                cropH, null, false);

        if (!src.equals(out) && !src.isRecycled()) {
            src.recycle();
        }

        return out;
    }

    private void initRenderScript(final Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * blurredBitmap first points at outputBitmap, so if the RenderScript calls throw, onDraw still
     * draws whatever outputBitmap held before. With a crop, a new bitmap of the bottom cropHeight
     * rows of the small output replaces it. cropHeight here is already in downsampled pixels.
     */
    protected void blur(int cropHeight) {
        blurredBitmap = outputBitmap;
        try {
            inputAllocation.copyFrom(inputBitmap);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(outputBitmap);

            // -1 means no crop. Otherwise the cropped bottom strip is drawn and outputBitmap is kept.
            if (cropHeight != -1) blurredBitmap = Bitmap.createBitmap(outputBitmap, 0,
                    outputBitmap.getHeight() - cropHeight, outputBitmap.getWidth(), cropHeight);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the bitmaps, canvas and allocations only on the first draw, after sizeChanged is
     * set, or when the source size differs from the last one. It returns false if a bitmap could
     * not be created, in which case onDraw skips the blur.
     */
    protected boolean prepareBuffers() {
        final int width = sourceView.getWidth();
        final int height = sourceView.getHeight();

        if (bitmapCanvas == null || sizeChanged || lastWidth != width || lastHeight != height) {
            sizeChanged = false;
            lastWidth = width;
            lastHeight = height;

            int observerWidth = width / downsampleFactor;
            int observerHeight = height / downsampleFactor;
            // Both dimensions are rounded up past the next multiple of 4, and a value that is
            // already a multiple still gains 4. For example, width 1080 with factor 6 gives 180,
            // then 184; height 500 gives 83, then 84.
            final int scaledWidth = observerWidth - observerWidth % 4 + 4;
            final int scaledHeight = observerHeight - observerHeight % 4 + 4;

            if (outputBitmap == null
                    || outputBitmap.getWidth() != scaledWidth
                    || outputBitmap.getHeight() != scaledHeight) {

                inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (inputBitmap == null) return false;

                outputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (outputBitmap == null) return false;
            }

            // The canvas is scaled by 1/downsampleFactor so that sourceView.draw renders the whole
            // full-size view into the small input bitmap.
            bitmapCanvas = new Canvas(inputBitmap);

            final float scaleFactorCanvasX = 1 / (float) downsampleFactor;
            final float scaleFactorCanvasY = 1 / (float) downsampleFactor;

            bitmapCanvas.scale(scaleFactorCanvasX, scaleFactorCanvasY);

            inputAllocation = Allocation.createFromBitmap(renderScript,
                    inputBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);

            // The output allocation copies the input's type, so both share the scaled size and the
            // RGBA8888 element that the blur script was created for.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }
        return true;
    }

    /**
     * cropHeight is in full-size source pixels, or -1 for no crop; onDraw divides it by the
     * downsample factor.
     */
    public void setSourceView(View sourceView, int cropHeight) {
        this.sourceView = sourceView;
        this.cropHeight = cropHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // renderScript is null only after a detach. The script is recreated, the stored radius is
        // applied again, and sizeChanged forces new allocations, because the old ones belonged to
        // the destroyed context.
        if (renderScript == null) {
            initRenderScript(getContext());
            blurScript.setRadius(blurRadius);
            sizeChanged = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderScript != null) renderScript.destroy();
        renderScript = null;

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (sourceView != null) {
            final boolean canUse = prepareBuffers();
            if (canUse) {

                // The input bitmap is cleared to the source's solid background color when it has
                // one, otherwise to transparent, before the source is drawn over it again.
                if (sourceView.getBackground() != null && sourceView.getBackground() instanceof ColorDrawable) {
                    //  draw with background color
                    inputBitmap.eraseColor(((ColorDrawable) sourceView.getBackground()).getColor());
                } else {
                    // transparent background
                    inputBitmap.eraseColor(Color.TRANSPARENT);
                }

                sourceView.draw(bitmapCanvas);

                // A crop of 300 full-size pixels with factor 6 becomes 50 rows of the small
                // bitmap.
                if (cropHeight != -1)
                    blur(cropHeight / downsampleFactor);
                else
                    blur(cropHeight);

                canvas.save();

                // scale this image into the parent
                canvas.translate(sourceView.getX() - getX(), sourceView.getY() - getY());
                canvas.scale(downsampleFactor, downsampleFactor);

                canvas.drawBitmap(blurredBitmap, 0, 0, null);
                canvas.restore();
            }
            // The overlay color is painted whenever a source view is set, even when prepareBuffers
            // failed and no blur was drawn.
            canvas.drawColor(overlayColor);
        }
    }

    public void setDownsampleFactor(final int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        // Setting the same factor again does nothing. A new factor sets sizeChanged, so the next
        // draw rebuilds the buffers at the new scale.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            sizeChanged = true;
        }
    }

    /**
     * Set the radius of the blur.
     *
     * @param radius Must be greater than 0 and <= 25
     */
    public void setBlurRadius(final int radius) {
        // The radius is passed straight to ScriptIntrinsicBlur, which accepts values above 0 and
        // up to 25.
        blurRadius = radius;
        blurScript.setRadius(radius);
    }

    public void setOverlayColor(final int color) {
        overlayColor = color;
    }

}
