/*
 * Draws a tab strip's selection indicator, top and bottom borders and vertical dividers around the
 * tab title views it holds as children. The constructor reads styled attributes into fixed drawing
 * settings and builds a default colorizer from them. Scroll progress comes in through
 * onPageScrolled, which stores the selected index and its fractional offset and asks for a redraw.
 * Each draw pass runs drawIndicator, which slides, resizes and recolors the bar between the
 * current and next tab according to that offset and the easing curve. Colors come from a custom
 * colorizer when one is set, otherwise from the default one.
 */
package cn.cynevik.assistant.android.goals.view.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cynevik.assistant.android.R;
import easing.Easing;

class SmartTabIndicator extends LinearLayout {
    private final Paint indicatorPaint;
    private final Paint dividerPaint;
    private final RectF indicatorRect = new RectF();
    private final Paint borderPaint;
    private final SimpleTabColorizer defaultColorizer;
    private final int bottomBorderHeight;
    private final int topBorderHeight;
    private final int topBorderColor;
    private final int bottomBorderColor;
    private final int indicatorThickness;
    private final int indicatorWidth;
    private final float cornerRadius;
    private final int indicatorGravity;
    private final int dividerWidth;
    private final float dividerHeightRatio;
    private final boolean drawDividersAlways;
    private final boolean distributeEvenly;
    /**
     * True draws everything in dispatchDraw, after the children, so it paints over the tab views;
     * false draws in onDraw, which Android runs before the children are drawn.
     */
    private final boolean drawInDispatch;
    private final boolean bordersBelowIndicator;
    /**
     * When non-null this overrides defaultColorizer for both indicator and divider colors; every
     * color setter below resets it to null.
     */
    private SmartTabLayout.TabColorizer customColorizer;
    /**
     * Tab index and fraction scrolled toward index + 1, as last passed to onPageScrolled;
     * drawIndicator reads both on each pass.
     */
    private int selectedPosition;
    private float positionOffset;
    private int settledPosition;
    private Easing interpolator;

    SmartTabIndicator(Context context, AttributeSet attrs) {
        super(context);
        // LinearLayout skips onDraw by default, so clearing this flag is what lets the onDraw path
        // run when drawInDispatch is false.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        // Borders and dividers default to the theme foreground color with a reduced alpha, so they
        // follow the current theme.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int themeForegroundColor = outValue.data;

        int defaultIndicatorColor = 0xFF33B5E5;
        // Dimension defaults are given in dp and converted to pixels; at density 2.0 the 8 dp
        // thickness becomes 16 px.
        int defaultIndicatorThickness = (int) (8f * density);
        float defaultIndicatorCornerRadius = 0f * density;

        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the bar spans the whole tab unless a
        // width attribute is set.
        int defaultIndicatorWidth = -1;

        int defaultBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);
        int defaultBorderTopHeight = (int) (0f * density);

        int defaultBorderBottomHeight = (int) (2f * density);

        int defaultDividerColor = withAlpha(themeForegroundColor, (byte) 0x20);

        int defaultDividerWidth = (int) (1f * density);

        // Values are read by index from the stl_SmartTabLayout styleable, each falling back to the
        // matching default above; the array is recycled only after all of them are copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);

        boolean distributeEvenly = a.getBoolean(14, false);
        boolean drawDividerAlways = a.getBoolean(23, false);
        boolean bordersBelowIndicator = a.getBoolean(19, false);
        int interpolatorId = a.getInt(20, 0);

        int indicatorGravity = a.getInt(18, 0);
        int indicatorColor = a.getColor(15, defaultIndicatorColor);
        // A color array resource, when present, replaces the single color; -1 marks it as absent.
        int indicatorColors = a.getResourceId(16, -1);
        int indicatorThickness = a.getDimensionPixelSize(21, defaultIndicatorThickness);
        int indicatorWidth = a.getLayoutDimension(22, defaultIndicatorWidth);
        float indicatorCornerRadius = a.getDimension(17, defaultIndicatorCornerRadius);

        int borderColor = a.getColor(24, defaultBorderColor);
        int borderTopHeight = a.getDimensionPixelSize(25, defaultBorderTopHeight);
        int borderBottomColor = a.getColor(27, defaultBorderColor);
        int borderBottomHeight = a.getDimensionPixelSize(28, defaultBorderBottomHeight);

        int dividerColor = a.getColor(10, defaultDividerColor);
        int dividerColors = a.getResourceId(11, -1);
        int dividerWidth = a.getDimensionPixelSize(12, defaultDividerWidth);
        boolean isTabCountFixed = a.getBoolean(13, false);

        a.recycle();

        final int[] indicatorColorArray;
        final int[] dividerColorArray;

        if (indicatorColors != -1) {
            indicatorColorArray = getResources().getIntArray(indicatorColors);
        } else {
            indicatorColorArray = new int[]{indicatorColor};
        }

        if (dividerColors != -1) {
            dividerColorArray = getResources().getIntArray(dividerColors);
        } else {
            dividerColorArray = new int[]{dividerColor};
        }

        // Indicator colors become the colorizer's default colors and divider colors its selected
        // colors; tabs cycle through each array by position.
        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setDefaultColors(indicatorColorArray);
        defaultColorizer.setSelectedColors(dividerColorArray);

        this.topBorderHeight = borderTopHeight;
        this.topBorderColor = borderColor;
        this.bottomBorderHeight = borderBottomHeight;
        this.bottomBorderColor = borderBottomColor;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.distributeEvenly = distributeEvenly;
        this.drawDividersAlways = drawDividerAlways;
        this.bordersBelowIndicator = bordersBelowIndicator;
        this.indicatorThickness = indicatorThickness;
        this.indicatorWidth = indicatorWidth;
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cornerRadius = indicatorCornerRadius;
        this.indicatorGravity = indicatorGravity;
        // Dividers span half the strip height, centered vertically.
        this.dividerHeightRatio = 0.5f;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerWidth);
        this.dividerWidth = dividerWidth;

        this.drawInDispatch = isTabCountFixed;

        this.interpolator = Easing.fromId(interpolatorId);
    }

    /**
     * Mixes two colors channel by channel, weighting color1 by ratio; alpha is dropped, so the
     * result is opaque. With ratio 0.25 and red channels 200 and 0, red comes out as 50.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private void drawIndicator(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        final int childCount = getChildCount();
        SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();
        boolean isRtl = TabGeometry.isLayoutRtl(this);

        // With bordersBelowIndicator the borders are painted first so the bar covers them;
        // otherwise they are painted after it, further down.
        if (bordersBelowIndicator) {
            drawTopBorder(canvas, 0, width);
            drawBottomBorder(canvas, 0, width, height);
        }

        // Colored indicator for the current selection
        final float thickness = indicatorThickness;
        // With no children there is no tab to place the bar on, but borders and dividers are still
        // drawn.
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = TabGeometry.getStart(selectedTitle, drawDividersAlways);
            int right = TabGeometry.getEnd(selectedTitle, drawDividersAlways);
            if (isRtl) {
                // XOR swap that exchanges left and right for right-to-left layouts without a
                // temporary variable.
                left = left ^ right;
                right = left ^ right;
                left = left ^ right;
            }
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The bar only moves between two tabs while an offset is present and a next tab
            // exists; at offset 0 or on the last tab it sits exactly on the selected tab.
            if (positionOffset > 0.0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next color gets weight positionOffset, so at 0.25 the color is one
                    // quarter next and three quarters current.
                    color = blendColors(nextColor, color, positionOffset);
                }
                // Draw the selection partway between the tabs
                float inInter = interpolator.interpolateIn(positionOffset);
                float outInter = interpolator.interpolateOut(positionOffset);
                // Thickness is scaled by the easing speed at this offset, so the bar can change
                // thickness partway through a transition.
                float indicatorResizeValue = interpolator.speed(positionOffset);

                View nextTitle = getChildAt(selectedPosition + 1);
                int nextLeft = TabGeometry.getStart(nextTitle, drawDividersAlways);
                int nextRight = TabGeometry.getEnd(nextTitle, drawDividersAlways);

                if (isRtl) {
                    left = (int) (outInter * nextRight + (1f - outInter) * left);
                    right = (int) (inInter * nextLeft + (1f - inInter) * right);
                } else {
                    // The two edges follow different eased curves: with left 0, nextLeft 100 and
                    // inInter 0.3 the left edge lands at 30. In right-to-left layouts the curves
                    // are applied to the opposite edges.
                    left = (int) (inInter * nextLeft + (1f - inInter) * left);
                    right = (int) (outInter * nextRight + (1f - outInter) * right);
                }
                drawIndicatorRect(canvas, left, right, height, thickness * indicatorResizeValue, color);
            } else {
                drawIndicatorRect(canvas, left, right, height, thickness, color);
            }
        }

        if (!bordersBelowIndicator) {
            drawTopBorder(canvas, 0, width);
            drawBottomBorder(canvas, 0, getWidth(), height);
        }

        // Dividers go last, on top of the indicator and borders.
        drawDividers(canvas, height, childCount);
    }

    /**
     * The skip check and the vertical anchor use the configured indicatorThickness, while the
     * drawn height uses the thickness argument, which a scroll may have scaled.
     */
    private void drawIndicatorRect(Canvas canvas, int left, int right, int height, float thickness, int color) {
        if (indicatorThickness <= 0 || indicatorWidth == 0) {
            return;
        }
        // Gravity 1: top, 2: center, otherwise bottom
        final float top;
        // With height 48 and thickness 8, bottom gravity centers the bar at 44 so it covers 40 to
        // 48, and top gravity centers it at 4 so it covers 0 to 8.
        switch (indicatorGravity) {
            case 1:
                top = indicatorThickness / 2f;
                break;
            case 2:
                top = height / 2f;
                break;
            default:
                top = height - indicatorThickness / 2f;
        }

        final float thicknessLarge = thickness / 2f;
        final float topDraw = top - thicknessLarge;
        final float botDraw = top + thicknessLarge;

        indicatorPaint.setColor(color);

        if (indicatorWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            indicatorRect.set(left, topDraw, right, botDraw);
        } else {
            // A fixed width is centered inside the tab: a tab from 0 to 100 with width 40 gives a
            // diff of 30 and a bar from 30 to 70.
            float indicatorWidthDiff = (Math.abs(left - right) - indicatorWidth) / 2f;
            indicatorRect.set(left + indicatorWidthDiff,
                    topDraw, right - indicatorWidthDiff, botDraw);
        }

        if (cornerRadius > 0) {
            canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
        } else {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    /**
     * Fills a band topBorderHeight pixels tall along the top edge; a height of zero or less draws
     * nothing.
     */
    private void drawTopBorder(Canvas canvas, int left, int right) {
        if (topBorderHeight <= 0) {
            return;
        }
        borderPaint.setColor(topBorderColor);
        canvas.drawRect(left, 0, right, topBorderHeight, borderPaint);
    }

    private void drawDividers(Canvas canvas, int height, int childCount) {
        if (dividerWidth <= 0) {
            return;
        }
        // The ratio is clamped to 0..1; with 0.5 and height 48 the divider is 24 px tall and runs
        // from 12 to 36.
        int dividerHeight = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();

        int dividerTop = (height - dividerHeight) / 2;
        int dividerBot = dividerTop + dividerHeight;

        boolean isRtl = TabGeometry.isLayoutRtl(this);

        // Vertical separators between the titles
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            int startPos = TabGeometry.getStartPosition(child);
            int end = TabGeometry.getEndMargin(child);
            // The x position is the child's start position plus its end margin, subtracted instead
            // of added in right-to-left layouts.
            int dividerX = isRtl ? (startPos - end) : (startPos + end);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(dividerX, dividerTop, dividerX, dividerBot, dividerPaint);
        }
    }

    /**
     * Fills a band bottomBorderHeight pixels tall along the bottom edge, ending at height.
     */
    private void drawBottomBorder(Canvas canvas, int left, int right, int height) {
        if (bottomBorderHeight <= 0) {
            return;
        }

        borderPaint.setColor(bottomBorderColor);
        canvas.drawRect(left, height - bottomBorderHeight, right, height, borderPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so in this mode the decorations land on top of them.
        super.dispatchDraw(canvas);
        if (drawInDispatch) {
            drawIndicator(canvas);
        }
    }


    /**
     * Stores the page index and the fraction scrolled toward the next page, then invalidates.
     * settledPosition changes only when the offset is exactly 0.
     */
    void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;

        if (positionOffset == 0.f && settledPosition != position) {
            settledPosition = position;
        }
        invalidate();
    }

    void setCustomTabColorizer(SmartTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Clears any custom colorizer, then replaces the default colorizer's indicator colors; divider
     * colors stay as they were.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDefaultColors(colors);
        invalidate();
    }

    void setInterpolator(Easing interpolator) {
        this.interpolator = interpolator;
        invalidate();
    }

    void setDefaultIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDefaultColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawInDispatch) {
            drawIndicator(canvas);
        }
    }


    /**
     * Keeps the RGB channels of color and replaces its alpha with the given byte.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    SmartTabLayout.TabColorizer getTabColorizer() {
        // A custom colorizer takes precedence; otherwise the one built from attributes is used.
        return customColorizer != null ? customColorizer : defaultColorizer;
    }

    boolean isDistributeEvenly() {
        // Exposes the attribute flag; no drawing code in this class reads it.
        return distributeEvenly;
    }

    /**
     * Cycles through fixed color arrays by position modulo length: with three colors, tab 4 gets
     * index 1. An empty array makes the modulo throw ArithmeticException.
     */
    private static class SimpleTabColorizer implements SmartTabLayout.TabColorizer {
        private int[] selectedColors;
        private int[] defaultColors;

        @Override
        public final int getIndicatorColor(int position) {
            return defaultColors[position % defaultColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return selectedColors[position % selectedColors.length];
        }

        void setSelectedColors(int... colors) {
            selectedColors = colors;
        }

        void setDefaultColors(int... colors) {
            defaultColors = colors;
        }

    }
}
