package cn.cynevik.assistant.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class MTabLayout extends TabLayout {

    private boolean touchDisabled;
    private float topLineHeight;
    private Paint topLinePaint;
    private float dotRadius;
    private Paint indicatorPaint;
    private int discoverUnreadCount;

    public MTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        topLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topLinePaint.setColor(getResources().getColor(R.color.colorBlackAlpha_19));
        topLinePaint.setStyle(Paint.Style.FILL);
        topLineHeight = getResources().getDimensionPixelSize(R.dimen.default_divider_height);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(getResources().getColor(R.color.colorRedLight));
        indicatorPaint.setStyle(Paint.Style.FILL);
        dotRadius = AppUtils.dpToPixels(3.0F);
    }

    public void updateTabBadge(int tabIndex, int count, boolean hasNew) {
        TabLayout.Tab tab = getTabAt(tabIndex);
        if (tab == null) return;
        // Each tab at the index must have a custom view, because it is dereferenced without a
        // check.
        View redDot = tab.getCustomView().findViewById(R.id.tab_red_dot);
        TextView countTv = tab.getCustomView().findViewById(R.id.tv_red_count);
        if (countTv != null) {
            // Zero or negative counts hide the count view, but the text is still updated.
            countTv.setVisibility(count > 0 ? VISIBLE : GONE);
            countTv.setText(String.valueOf(count));
        }
        if (redDot != null) {
            redDot.setVisibility(hasNew ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Blocks every touch while the bar is shifted, so taps are not taken mid-animation.
        if (touchDisabled) return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制顶部灰线
        canvas.drawRect(getLeft(), 0, getRight(), topLineHeight, topLinePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchDisabled) return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setDisableTouch(Boolean disableTouch) {
        // The Boolean is unboxed for comparison, so null must not be passed.
        if (touchDisabled != disableTouch) {
            this.touchDisabled = disableTouch;
        }

    }

    public void setDiscoverUnreadCount(int count) {
        // Capped at 99, e.g. 150 shows "99". Repeat values skip the work, and tab 2's red dot is
        // always hidden.
        count = Math.min(count, 99);
        if (discoverUnreadCount == count) return;
        discoverUnreadCount = count;
        updateTabBadge(2, count, false);
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        // X and Y each set the flag alone, so resetting one axis to 0 re-enables touch even if the
        // other is still shifted.
        setDisableTouch(translationX != 0);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        setDisableTouch(translationY != 0);
    }
}
