/*
 * Helpers for transitions: createSnapshot turns a view into an ImageView holding its image, placed
 * at the view's bounds in sceneRoot coordinates, and mergeAnimators combines two optional
 * animators. createSnapshot builds the view-to-scene-root matrix and hands it to captureBitmap,
 * which draws the view through that matrix into a size-capped bitmap. From API 28 on, drawing is
 * recorded into a Picture; earlier versions draw into a software bitmap.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class TransitionHelper2 {
    /**
     * Both check flags are constant true, so captureBitmap always tests attachment and uses the
     * overlay path for detached views.
     */
    private static final boolean USE_OVERLAY = true;
    private static final boolean CHECK_ATTACHED = true;
    private static final boolean PICTURE_SUPPORTED = Build.VERSION.SDK_INT >= 28;

    static View createSnapshot(ViewGroup sceneRoot, View view, View scrolledView) {
        Matrix matrix = new Matrix();
        // Subtracting scrolledView's scroll first places the snapshot where the view appears after
        // scrolling.
        matrix.setTranslate(-scrolledView.getScrollX(), -scrolledView.getScrollY());
        MatrixUtils.transformToGlobal(view, matrix);
        MatrixUtils.transformToLocal(sceneRoot, matrix);
        RectF rectF = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(rectF);
        // The bounds are rounded before captureBitmap runs, because captureBitmap adds a translate
        // and a scale to the same matrix; for example, a mapped rect from 10.4 to 110.6 gives left
        // 10 and right 111.
        int left = Math.round(rectF.left);
        int top = Math.round(rectF.top);
        int right = Math.round(rectF.right);
        int bottom = Math.round(rectF.bottom);

        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = captureBitmap(view, matrix, rectF, sceneRoot);
        // A null bitmap leaves the ImageView empty but still laid out at the view's bounds.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
        imageView.measure(widthSpec, heightSpec);
        imageView.layout(left, top, right, bottom);
        return imageView;
    }

    private static Bitmap captureBitmap(View view, Matrix matrix, RectF rectF, ViewGroup sceneRoot) {
        int index = 0;
        ViewGroup viewGroup = null;
        boolean needsAttach = false;
        boolean sceneRootAttached = false;
        if (CHECK_ATTACHED) {
            needsAttach = !view.isAttachedToWindow();
            sceneRootAttached = (sceneRoot != null) && sceneRoot.isAttachedToWindow();
        }

        Bitmap bitmap = null;
        // A detached view is drawn while temporarily placed in the scene root's overlay
        if (USE_OVERLAY && needsAttach) {
            if (!sceneRootAttached) {
                // A detached view whose scene root is not attached cannot be drawn through the
                // overlay, so no bitmap is made.
                return null;
            }
            // A detached view must still have a ViewGroup parent here; its index is kept so the
            // view returns to the same slot afterwards.
            viewGroup = (ViewGroup) view.getParent();
            index = viewGroup.indexOfChild(view);
            sceneRoot.getOverlay().add(view);
        }
        final int bitmapWidth = Math.round(rectF.width());
        final int bitmapHeight = Math.round(rectF.height());
        // A zero-width or zero-height rect skips drawing and returns null once any overlay move is
        // undone.
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // Scale down so the snapshot holds at most 1024 * 1024 pixels
            final float scale = Math.min(1, 1024f * 1024f / (bitmapWidth * bitmapHeight));
            // Example: 2048 x 1024 pixels gives scale 1048576 / 2097152 = 0.5 and a 1024 x 512
            // bitmap; anything at or under the cap keeps scale 1.
            final int scaledWidth = Math.round(bitmapWidth * scale);
            final int scaledHeight = Math.round(bitmapHeight * scale);

            // Moves the rect's top-left corner to the canvas origin and then scales, so the
            // drawing fits the scaled bitmap.
            matrix.postTranslate(-rectF.left, -rectF.top);
            matrix.postScale(scale, scale);
            if (PICTURE_SUPPORTED) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(scaledWidth, scaledHeight);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(scaledWidth,
                        scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }
        if (USE_OVERLAY && needsAttach) {
            sceneRoot.getOverlay().remove(view);
            viewGroup.addView(view, index);
        }
        return bitmap;
    }

    static Animator mergeAnimators(Animator animator1, Animator animator2) {
        // Either argument may be null; two nulls give null, and two animators run together in one
        // AnimatorSet.
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }
}
