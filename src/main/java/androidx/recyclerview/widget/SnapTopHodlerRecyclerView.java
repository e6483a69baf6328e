/*
 * A vertical RecyclerView that paints a centered title and subtitle, with gradient rules, near the
 * bottom of its content area behind the items, and stops a fling once the last adapter item is
 * fully on screen. Touch events and scroll callbacks share a small bit set: lifting the finger and
 * downward scrolls move it between flinging, settling and stopped states. The constructor runs
 * init, which takes the layout manager set during super construction as a LinearLayoutManager and
 * fetches the fling's OverScroller by reflection so the scroll listener can abort it.
 */
package androidx.recyclerview.widget;

import cn.cynevik.android.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;


public class SnapTopHodlerRecyclerView extends RecyclerView {

    /**
     * Bit set of the FLAG_ constants below, written in onScrolled and on ACTION_UP.
     */
    private int stateFlags;

    private static final int FLAG_FLINGING = (0x1<<0);

    private static final int FLAG_SCROLL_SETTLING = (0x1<<1);

    private static final int FLAG_FLING_STOPPED = (0x1<<2);

    /**
     * Running sum of every vertical delta reported to onScrolled, so a positive value means the
     * list sits below where it started.
     */
    private int scrollOffset;

    /**
     * False from ACTION_DOWN until ACTION_UP, which keeps onScrolled from marking settling while a
     * finger drags.
     */
    private boolean notTouching = true;

    private Rect leftRuleRect = new Rect();

    private Rect rightRuleRect = new Rect();

    private int firstItemHeight;

    private int secondItemHeight;

    private boolean drawLogo = true;

    private LinearLayoutManager layoutManager;

    private boolean scrollSettled = true;

    private int flingVelocityY;

    private OverScroller scroller;

    private Paint paint;

    /**
     * The gradient runs from start color at the outer left edge to end color next to the text;
     * drawRightRule mirrors it.
     */
    private void drawLeftRule(Canvas canvas, Rect rect) {
        Shader shader = new LinearGradient(rect.left,
                rect.centerY(),
                rect.right,
                rect.centerY(),
                ContextCompat.getColor(getContext(), R.color.logo_line_start_color),
                ContextCompat.getColor(getContext(), R.color.logo_line_end_color),
                Shader.TileMode.CLAMP);
        // The shader stays on the shared paint, which is why drawTitle and drawSubtitle clear it
        // before drawing text.
        paint.setShader(shader);
        canvas.drawRect(rect, paint);
    }

    private RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            return false;
        }
    };

    /**
     * OnScrollListener implementaion
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(newState == SCROLL_STATE_IDLE) {
                scrollSettled = true;
                snapToTop();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // findLastCompletelyVisibleItemPosition gives -1 (NO_POSITION) when no item is fully
            // shown, so an empty adapter, where itemCount - 1 is also -1, aborts the fling as
            // well.
            int lastCompletelyVisibleItemPosition
                    = layoutManager.findLastCompletelyVisibleItemPosition();
            if (getAdapter() == null) {
                return;
            }
            if (scroller == null) {
                return;
            }
            if(lastCompletelyVisibleItemPosition
                    == getAdapter().getItemCount() - 1) {
                // Ending the OverScroller's animation halts the fling at the last item instead of
                // letting it run on.
                scroller.abortAnimation();
            }
        }
    };

    public SnapTopHodlerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawTitle(Canvas canvas, float contentTop, float contentHeight) {
        paint.setShader(null);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.logo_text_color));
        paint.setShadowLayer(2f, 2f, 2f, ContextCompat.getColor(getContext(), R.color.logo_text_shadow_color));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the glyph box in the band: for ascent -30 and descent 8, (8 + 30) / 2 - 8 = 11,
        // so the baseline sits 11px below the band's middle.
        float baseLine =  contentTop + contentHeight / 2
                + (fontMetrics.descent - fontMetrics.ascent) / 2
                - fontMetrics.descent;
        String disambiguate = getContext().getString(R.string.calendar_app_name);
        float textWidth = paint.measureText(disambiguate);
        String diambiguateText = getContext().getString(R.string.calendar_app_name);
        canvas.drawText(diambiguateText
                , getWidth() / 2 - textWidth / 2
                , baseLine
                , paint);
        // Each rule spans 48dp, ending 12dp before the text's left edge; at density 3 that is
        // 144px wide with a 36px gap.
        int leftRuleLeft = (int) (getWidth() / 2 - textWidth / 2 - dpToPx(60));
        int leftRuleRight = (int) (getWidth() / 2 - textWidth / 2 - dpToPx(12));
        // A 1dp-tall band centered on the text baseline.
        leftRuleRect.set(leftRuleLeft
                , (int) (baseLine - dpToPx(0.5f))
                , leftRuleRight
                , (int) (baseLine + dpToPx(0.5f)));
        drawLeftRule(canvas, leftRuleRect);
        int rightRuleLeft = (int) (getWidth() / 2 + textWidth / 2 + dpToPx(12));
        int rightRuleRight = (int) (getWidth() / 2 + textWidth / 2 + dpToPx(60));
        rightRuleRect.set(rightRuleLeft
                , (int) (baseLine - dpToPx(0.5f))
                , rightRuleRight
                , (int) (baseLine + dpToPx(0.5f)));
        drawRightRule(canvas, rightRuleRect);
    }

    private void drawSubtitle(Canvas canvas, float baseLine) {
        paint.setShader(null);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , 10
                , getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.logo_text_color));
        paint.setShadowLayer(2f, 2f, 2f, ContextCompat.getColor(getContext(), R.color.logo_text_shadow_color));
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 10
                , getResources().getDisplayMetrics());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Starts half of a 10dp margin below the given baseline, then applies the same
        // glyph-centering offset as drawTitle.
        float disambiguateNetBaseline =  baseLine + margin / 2
                + (fontMetrics.descent - fontMetrics.ascent) / 2
                - fontMetrics.descent;
        String disambiguateNet = getContext().getString(R.string.calendar_net_name);
        float disambiguateNetWidth = paint.measureText(disambiguateNet);
        canvas.drawText(getContext().getString(R.string.calendar_net_name)
                , getWidth() / 2 - disambiguateNetWidth / 2
                , disambiguateNetBaseline
                , paint);
    }

    private void drawRightRule(Canvas canvas, Rect rect) {
        Shader shader = new LinearGradient(rect.right,
                rect.centerY(),
                rect.left,
                rect.centerY(),
                ContextCompat.getColor(getContext(), R.color.logo_line_start_color),
                ContextCompat.getColor(getContext(), R.color.logo_line_end_color),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(rect, paint);
    }

    private void snapToTop() {
        findViewHolderForLayoutPosition(layoutManager
                .findLastVisibleItemPosition());
    }

    /**
     * Not calling super skips RecyclerView's own handling of a newly focused child, including any
     * scroll it would make to show it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // just a hint. do nothing
    }

    private void initScroller() {
        // fetch the fling scroller so it can be stopped at the last item
        try {
            // Reflection reaches the flinger held in RecyclerView's "mViewFlinger" field and then
            // its OverScroller. This class sits in the RecyclerView package so it can name
            // ViewFlinger. If either lookup fails, scroller stays null and onScrolled never aborts
            // a fling.
            Field jField = RecyclerView.class.getDeclaredField("mViewFlinger");
            jField.setAccessible(true);
            Object jObj = jField.get(this);
            Field scrollerField = ViewFlinger.class.getDeclaredField("mOverScroller");
            scrollerField.setAccessible(true);
            scroller = (OverScroller) scrollerField.get(jObj);
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) getLayoutManager();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.logo_text_color));
        paint.setShadowLayer(2f, 2f, 2f, ContextCompat.getColor(getContext(), R.color.logo_text_shadow_color));
        initScroller();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // onScrolled only marks settling while the finger is up and the list moves downward past
        // its start, and never once FLING_STOPPED is set.
        scrollOffset += dy;
        if(notTouching && dy > 0 && scrollOffset > 0) {
            if ((stateFlags & FLAG_FLING_STOPPED) == 0) {
                stateFlags |= FLAG_SCROLL_SETTLING;
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Stores the requested vertical velocity, then returns whatever super reports about
        // starting the fling.
        flingVelocityY = velocityY;
        return super.fling(velocityX, velocityY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!drawLogo) {
            super.dispatchDraw(canvas);
            return;
        }
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        // Uses the larger of view height and scroll extent, so the logo stays at the bottom of
        // whichever is taller; with height 1920 and extent 1800, 1920 is used.
        float contentHeight = height > extent ? height : extent;
        // At density 3 the block starts 135px above that bottom (1785 for 1920), with a 51px title
        // band below it.
        float contentTop = contentHeight
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 45
                , getResources().getDisplayMetrics());
        float contentBottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 17
                , getResources().getDisplayMetrics());
        drawTitle(canvas, contentTop, contentBottomMargin);
        drawSubtitle(canvas, contentTop + contentBottomMargin);
        // The logo is drawn before the children, so items paint over it.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewHolder firstHolder = findViewHolderForLayoutPosition(0);
            ViewHolder secondHolder = findViewHolderForLayoutPosition(1);
            // Heights of adapter positions 0 and 1 are cached on the first ACTION_DOWN that finds
            // each bound, and kept afterwards since the zero check fails.
            if (firstItemHeight == 0
                    && firstHolder != null) {
                firstItemHeight   = firstHolder.itemView.getHeight();
            }
            if (secondItemHeight == 0
                    && secondHolder != null) {
                secondItemHeight = secondHolder.itemView.getHeight();
            }
            notTouching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            notTouching = true;
            // On lift, a pending SCROLL_SETTLING becomes FLING_STOPPED and other bits are kept.
            // Otherwise the whole set is replaced by FLINGING, which clears FLING_STOPPED so
            // onScrolled can mark settling again.
            if ((stateFlags & FLAG_SCROLL_SETTLING) != 0) {
                // Trace: flags 0 become 1 on lift, a downward fling adds settling to make 3, the
                // next lift gives (3 | 4) & ~2 = 5, and the lift after that resets to 1.
                stateFlags = (stateFlags | FLAG_FLING_STOPPED) & ~FLAG_SCROLL_SETTLING;
            } else {
                stateFlags = FLAG_FLINGING;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDrawLogo(boolean drawLogo) {
        this.drawLogo = drawLogo;
        // Redraws so dispatchDraw applies the new setting at once.
        invalidate();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , dp
                , getResources().getDisplayMetrics());
    }
}
