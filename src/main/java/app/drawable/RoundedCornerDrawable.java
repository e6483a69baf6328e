/*
 * Draws a bitmap with rounded corners by erasing after drawing. draw opens an offscreen layer over
 * the bounds and lets BitmapDrawable paint the bitmap into it. drawCornerMask then clears
 * everything outside a rounded rectangle before the layer is restored. The Factory decodes a
 * resource into an evenly rounded or a top-only rounded instance.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RoundedCornerDrawable extends BitmapDrawable {
    public static final Factory FACTORY = new Factory(null);
    /**
     * One radius per corner, in addRoundRect's order: top-left, top-right, bottom-right,
     * bottom-left. drawCornerMask reads indices 0 to 3, so at least four entries are needed.
     */
    private final int[] cornerRadii;
    private final PorterDuffXfermode clearMode;
    private final Paint maskPaint;
    private final Path maskPath;

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final RoundedCornerDrawable createFromResource(Context context, int resId, int radius) {
            Intrinsics.checkNotNullParameter(context, "context");
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return new RoundedCornerDrawable(bitmap, context.getResources(), radius);
        }

        public final RoundedCornerDrawable createTopRounded(Context context, int resId, int radius) {
            Intrinsics.checkNotNullParameter(context, "context");
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // {radius, radius, 0, 0} rounds only the two top corners.
            return new RoundedCornerDrawable(bitmap, context.getResources(), new int[]{radius, radius, 0, 0});
        }
    }

    public RoundedCornerDrawable(Bitmap bitmap, Resources resources, int radius) {
        this(bitmap, resources, new int[]{radius, radius, radius, radius});
    }

    public RoundedCornerDrawable(Bitmap bitmap, Resources resources, int[] cornerRadius) {
        super(resources, bitmap);
        Intrinsics.checkNotNullParameter(cornerRadius, "cornerRadius");
        this.cornerRadii = cornerRadius;
        this.maskPath = new Path();
        // Anti-aliasing smooths the curved mask edge.
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    public static final RoundedCornerDrawable createFromResource(Context context, int resId, int radius) {
        return FACTORY.createFromResource(context, resId, radius);
    }

    private final void drawCornerMask(Canvas canvas) {
        this.maskPath.rewind();
        Path path = this.maskPath;
        float left = getBounds().left;
        float top = getBounds().top;
        float right = getBounds().right;
        float bottom = getBounds().bottom;
        int[] radii = this.cornerRadii;
        // Each radius is used for both axes, giving circular corners.
        path.addRoundRect(left, top, right, bottom, new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]}, Path.Direction.CW);
        this.maskPath.close();
        // Inverting the fill makes the path cover the area outside the rounded rectangle, which is
        // the corner area to erase.
        this.maskPath.toggleInverseFillType();
        this.maskPaint.setStyle(Paint.Style.FILL);
        this.maskPaint.setColor(Color.WHITE);
        // CLEAR zeroes pixels under the path, so the white colour never shows. The mode is removed
        // afterwards so the reused paint carries nothing into later calls.
        this.maskPaint.setXfermode(this.clearMode);
        canvas.drawPath(this.maskPath, this.maskPaint);
        this.maskPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The layer isolates the bitmap, so the CLEAR pass erases only its pixels and not content
        // already drawn beneath.
        int saveCount = canvas.saveLayerAlpha(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, 255);
        super.draw(canvas);
        drawCornerMask(canvas);
        canvas.restoreToCount(saveCount);
    }
}
