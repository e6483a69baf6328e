/*
 * Keeps one zero-length, fill-after animation per view, so the transformation it builds stays
 * applied after it ends. attach returns the view's instance and replaces it when the view's
 * current animation is some other object. applyTransformation then writes the stored alpha, plus a
 * matrix built from the rotation, scale, pivot and translation fields, into each frame's
 * Transformation.
 */
package app.animation2;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Emulates view transforms through a fill-after animation on API levels before 11.
 */
public final class ViewTransformAnimation extends Animation {

    /**
     * Parses the SDK string field, so this is true for API levels below 11.
     */
    public static final boolean legacyApi = Integer.valueOf(Build.VERSION.SDK) < 11;

    /**
     * Weak keys let an entry go once its view is otherwise unreferenced, and each value holds its
     * view only weakly.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float translationX;
    private float translationY;
    private final Camera camera = new Camera();
    private final RectF viewRect = new RectF();
    private final RectF resultRect = new RectF();
    private final Matrix matrix = new Matrix();
    private float alpha = 1.0F;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float pivotX;
    private boolean hasPivot;
    private float pivotY;
    private final WeakReference<View> viewRef;

    /**
     * Zero duration with fill-after keeps the final transformation in effect; setAnimation makes
     * this the view's current animation, which attach checks later.
     */
    private ViewTransformAnimation(View view) {
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);

    }

    private void applyMatrix(Matrix localMatrix, View view) {
        float width = view.getWidth();
        float height = view.getHeight();
        // Without an explicit pivot, rotation and scale are centred on the view.
        float pivotx = (hasPivot ? pivotX : width / 2.0F);
        float pivoty = (hasPivot ? pivotY : height / 2.0F);
        float rx = rotationX;
        float ry = rotationY;
        float rz = rotationZ;
        if (rx != 0.0F || ry != 0.0F || rz != 0.0F) {
            Camera localCamera = camera;
            localCamera.save();
            localCamera.rotateX(rx);
            localCamera.rotateY(ry);
            localCamera.rotateZ(-rz);
            localCamera.getMatrix(localMatrix);
            localCamera.restore();
            // Moves the pivot to the origin before the camera rotation and back after it, so the
            // view turns about the pivot.
            localMatrix.preTranslate(-pivotx, -pivoty);
            localMatrix.postTranslate(pivotx, pivoty);
        }
        float sx = scaleX;
        float sy = scaleY;
        if (sx != 1.0F || sy != 1.0F) {
            localMatrix.postScale(sx, sy);
            // postScale scales about the origin, and this shift puts the pivot back: with width
            // 100, pivot 50 and sx 2, the pivot moves to 100, and -(50/100)*(200-100) = -50
            // returns it to 50.
            localMatrix.postTranslate(-(pivotx / width) * ((sx * width) - width), -(pivoty / height) * ((sy * height) - height));
        }
        localMatrix.postTranslate(translationX, translationY);
    }

    public static ViewTransformAnimation attach(View view) {
        ViewTransformAnimation animation = instances.get(view);
        // A new instance is made when none is cached or the view's animation was replaced, so
        // later changes reach the animation actually being drawn.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            instances.put(view, animation);
        }
        return animation;
    }

    public void setScrollYPosition(int scrollY) {
        View view = viewRef.get();
        if (view != null) {
            view.scrollTo(view.getScrollX(), scrollY);
        }
    }

    @Override
    protected void applyTransformation(float paramFloat, Transformation paramTransformation) {
        View localView = this.viewRef.get();
        if (localView != null) {
            paramTransformation.setAlpha(this.alpha);
            applyMatrix(paramTransformation.getMatrix(), localView);
        }
    }

}
