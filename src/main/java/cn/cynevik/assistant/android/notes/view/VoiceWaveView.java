/*
 * Draws two translucent concentric circles around the view's centre that grow with the recording
 * volume. start and stop switch drawing on or off together with visibility, and setVolume
 * recomputes the extra radius and requests a redraw.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

public class VoiceWaveView extends View {

    private Paint paint;
    private int baseRadius;
    private float waveRadius;
    private boolean animating;

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xffffa71f);
        // setAlpha runs after setColor, so it replaces the colour's alpha with 25 out of 255.
        paint.setAlpha(25);

        baseRadius = AppUtils.dpToPx(8.0F);
    }

    public void start() {
        animating = true;
        setVisibility(VISIBLE);
    }

    public void stop() {
        animating = false;
        setVisibility(INVISIBLE);
    }

    public void setVolume(int vol) {
        // Volume is clamped only from below. With a base radius of 24 px, volume 50 gives 24 × 2 ×
        // 50 / 100 = 24 px of extra radius, and volume 10 is raised to 25, giving 12 px.
        vol = Math.max(25, vol);
        waveRadius = baseRadius * 2f * vol / 100f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float cx = width / 2f, cy = height / 2f;
        // Only the width sets the circle sizes. For example, with width 200 and base radius 24, cx
        // is 100 and the inner radius is 52. With wave radius 24, the outer circle is min(100, 24
        // + 52 + 24) = 100 and the inner one is 76, so the overlap makes the middle area darker.
        float innerRadius = cx - baseRadius * 2;
        canvas.drawCircle(cx, cy, Math.min(cx, baseRadius + innerRadius + waveRadius), paint);
        canvas.drawCircle(cx, cy, innerRadius + waveRadius, paint);
    }
}
