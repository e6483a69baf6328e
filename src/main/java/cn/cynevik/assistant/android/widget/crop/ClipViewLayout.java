/*
 * Lets the user position a picked image under a square frame and cut out the framed part as a new
 * bitmap. setImageSrc decodes a down-sampled bitmap and onSizeChanged lays out the frame; both end
 * in fitImage, which acts only once both exist, so either may come first. Pinch gestures and
 * one-finger drags edit a single Matrix, and every edit goes through applyMatrix, which shifts the
 * image back over the frame and hands the matrix to the ImageView. dispatchDraw darkens everything
 * outside the frame, and clip() redraws the bitmap through a copy of the same matrix.
 */
package cn.cynevik.assistant.android.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
/**
 * The avatar cropper: shows the picked image under a square frame, lets it be moved and zoomed
 * (never so far that the frame shows anything but the image) and cuts out what the frame covers.
 */
public class ClipViewLayout extends FrameLayout {
    /**
     * Longest side an image is decoded to; larger pictures are sampled down.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * The MATRIX scale type makes this child draw the bitmap exactly through the matrix below.
     */
    private final ImageView imageView;
    /**
     * Maps bitmap pixels to view coordinates; it only ever receives uniform scales and
     * translations, which currentScale relies on.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Frame in view coordinates; it stays empty until the first onSizeChanged, and fitImage and
     * clip() do nothing while it is empty.
     */
    private final RectF clipRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final float horizontalPadding;
    private Bitmap bitmap;
    /**
     * Scale at which the image just covers the frame; pinch zoom never goes below it.
     */
    private float minScale = 1f;
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // 30 dp in pixels; with density 3 this is 90 px on each side of the frame.
        horizontalPadding = 30f * density;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = currentScale();
                // Only the lower bound is clamped. Example: minScale 1.2, current scale 1.3 and
                // factor 0.8 would give 1.04, so the factor becomes 1.2 / 1.3, about 0.92, landing
                // exactly on minScale.
                if (scale * factor < minScale) {
                    factor = minScale / scale;
                }
                // Scaling about the gesture focus can pull an edge inside the frame; applyMatrix
                // then translates it back.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Loads the image; a uri that cannot be read leaves the view empty, and clip() then gives null.
     */
    public void setImageSrc(Uri uri) {
        bitmap = decode(uri);
        imageView.setImageBitmap(bitmap);
        fitImage();
    }

    /**
     * The part of the image inside the frame, or null when no image is shown.
     */
    public Bitmap clip() {
        if (bitmap == null || clipRect.isEmpty()) {
            return null;
        }
        // The result has the frame's size in view pixels, truncated to ints, not the source
        // resolution: a 900 px frame gives a 900 x 900 bitmap however large the image is.
        Bitmap out = Bitmap.createBitmap((int) clipRect.width(), (int) clipRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A copy, so cropping leaves the displayed image in place; shifting by the frame's
        // top-left corner moves that corner to the output's origin.
        Matrix m = new Matrix(matrix);
        m.postTranslate(-clipRect.left, -clipRect.top);
        canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // inJustDecodeBounds fills only the dimensions, without allocating pixels; this
                // stream is used up, so a second one is opened for the real decode.
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits. Example: 5000 x 3000 gives 5000,
            // then 2500, then 1250, so inSampleSize is 4 and the bitmap is about 1250 x 750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A square as wide as the view minus both paddings, centred vertically. Example: a 1080 x
        // 1920 view with 90 px padding gives side 900 and the rect 90,510 to 990,1410.
        float side = w - 2 * horizontalPadding;
        clipRect.set(horizontalPadding, (h - side) / 2f, w - horizontalPadding, (h + side) / 2f);
        // Refitting on each size change also resets any zoom and position the user had set.
        fitImage();
    }

    /**
     * The smallest scale at which the image covers the frame, centred on it.
     */
    private void fitImage() {
        if (bitmap == null || clipRect.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover the frame. Example: a 900 frame and a 1250 x 750
        // bitmap give max(0.72, 1.2) = 1.2, so the image shows at 1500 x 900.
        minScale = Math.max(clipRect.width() / bitmap.getWidth(), clipRect.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centres the scaled image on the frame; with the numbers above and a frame centred at x
        // 540, the left edge lands at 540 - 750 = -210.
        matrix.postTranslate(clipRect.centerX() - bitmap.getWidth() * minScale / 2f,
                clipRect.centerY() - bitmap.getHeight() * minScale / 2f);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // With only uniform scale and translation in the matrix, MSCALE_X is the whole zoom
        // factor.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that it still covers the frame, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable && bitmap != null) {
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            // The image is never smaller than the frame, so per axis at most one edge can leave a
            // gap. Example: image left at 100 and frame left at 90 give dx = -10.
            if (bounds.left > clipRect.left) {
                dx = clipRect.left - bounds.left;
            } else if (bounds.right < clipRect.right) {
                dx = clipRect.right - bounds.right;
            }
            if (bounds.top > clipRect.top) {
                dy = clipRect.top - bounds.top;
            } else if (bounds.bottom < clipRect.bottom) {
                dy = clipRect.bottom - bounds.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch can begin while the switch below tracks
        // drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags need a single finger and no pinch in progress, but the last position is
                // updated regardless, so a drag after a pinch starts without a jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking moves to another: index 1 if the lifting one is
                // at index 0, else index 0; otherwise the next move would jump by the distance
                // between fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the following move events.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Path mask = new Path();
        // EVEN_ODD turns the inner rect into a hole, so only the area outside the frame is
        // darkened; drawing after the children puts mask and border over the image.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(clipRect, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(clipRect, borderPaint);
    }
}
