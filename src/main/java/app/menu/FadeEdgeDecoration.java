/*
 * Fades the left and right edges of a RecyclerView by erasing them with gradients. onDraw opens an
 * offscreen layer before the children are drawn. onDrawOver then paints gradient rectangles in
 * DST_OUT mode, which lowers the alpha of what is already in the layer, and restores the layer so
 * the faded result is composited. Each edge fades only while the list can scroll further in that
 * direction. Each gradient is cached until its size changes, and the right one is also rebuilt
 * when the list width changes.
 */
package app.menu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FadeEdgeDecoration extends RecyclerView.ItemDecoration {
  private final Paint paint;
  private final PorterDuffXfermode xfermode;
  private LinearGradient rightGradient;
  /**
   * Holds the list width the cached right gradient was built for.
   */
  private int rightGradientWidth;
  private LinearGradient leftGradient;
  /**
   * Fade sizes are in pixels, and a value of 0 or less turns that edge off.
   */
  private int rightFadeSize;
  private int leftFadeSize;
  /**
   * Holds the save count from onDraw, or -1 when no layer is open.
   */
  private int savedLayer;

  public FadeEdgeDecoration(int leftSize, int rightSize) {
    this.leftFadeSize = leftSize;
    this.rightFadeSize = rightSize;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    savedLayer = -1;
  }

  /**
   * Width 1080 and size 60 give a gradient from x 1020 (transparent, kept) to x 1080 (white, fully
   * erased). It is cached, and setRightFadeSize or a change of list width resets the cache.
   */
  private LinearGradient createRightGradient(RecyclerView parent) {
    return new LinearGradient(
      parent.getWidth() - rightFadeSize, 0,
      parent.getWidth(), 0,
      new int[]{Color.TRANSPARENT, Color.WHITE},
      null,
      Shader.TileMode.CLAMP
    );
  }

  /**
   * The left gradient erases fully at x 0 and not at all at leftFadeSize. Its position does not
   * depend on the list width, so it is rebuilt only when the size changes.
   */
  private LinearGradient createLeftGradient() {
    return new LinearGradient(
      0, 0,
      leftFadeSize, 0,
      new int[]{Color.WHITE, Color.TRANSPARENT},
      null,
      Shader.TileMode.CLAMP
    );
  }

  private void drawRightFade(Canvas canvas, RecyclerView parent) {
    if (rightFadeSize <= 0) return;
    // The gradient's coordinates are absolute, so a width change makes the cached one cover the
    // wrong strip and it must be rebuilt.
    if (rightGradient == null || rightGradientWidth != parent.getWidth()) {
      rightGradient = createRightGradient(parent);
      rightGradientWidth = parent.getWidth();
    }
    paint.setStyle(Paint.Style.FILL);
    paint.setShader(rightGradient);
    canvas.drawRect(
      parent.getWidth() - rightFadeSize, 0,
      parent.getWidth(), parent.getHeight(),
      paint
    );
    // Clears the shader so the shared paint carries none after this draw.
    paint.setShader(null);
  }

  private void drawLeftFade(Canvas canvas, RecyclerView parent) {
    if (leftFadeSize <= 0) return;
    if (leftGradient == null) {
      leftGradient = createLeftGradient();
    }
    paint.setStyle(Paint.Style.FILL);
    paint.setShader(leftGradient);
    canvas.drawRect(0, 0, leftFadeSize, parent.getHeight(), paint);
    paint.setShader(null);
  }

  private boolean canScrollForward(RecyclerView parent) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    // Any other layout manager is treated as scrollable, so both edges fade.
    if (!(layoutManager instanceof LinearLayoutManager)) {
      return true;
    }

    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
    int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
    // With no visible item, such as an empty list, that edge does not fade.
    if (lastVisibleItemPosition == RecyclerView.NO_POSITION) return false;
    RecyclerView.Adapter<?> adapter = parent.getAdapter();
    if (adapter != null) {
      int itemCount = adapter.getItemCount();
      // The right edge fades until the last item becomes visible. For example, with 20 items and
      // item 19 partly shown, 19 < 19 is false and the fade stops.
      return lastVisibleItemPosition < itemCount - 1;
    }
    // With no adapter there is nothing to scroll to, so no fade is drawn.
    return false;
  }

  private boolean canScrollBackward(RecyclerView parent) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (!(layoutManager instanceof LinearLayoutManager)) {
      return true;
    }

    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
    int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
    if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return false;
    // The left edge fades whenever the first visible item is past index 0.
    return firstVisibleItemPosition > 0;
  }

  public final void setRightFadeSize(int value) {
    // Setting the same value keeps the cached gradient.
    if (value == rightFadeSize) return;
    rightFadeSize = value;
    rightGradient = null;
  }

  public final void setLeftFadeSize(int value) {
    if (value == leftFadeSize) return;
    leftFadeSize = value;
    leftGradient = null;
  }

  @Override
  public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // Opens a layer over the whole list so the children drawn after this call land in it and can
    // be erased in onDrawOver; the returned save count is what onDrawOver restores to.
    savedLayer = canvas.saveLayerAlpha(0, 0, parent.getWidth(), parent.getHeight(), 255);
  }

  @Override
  public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // DST_OUT is set for both edge draws and cleared afterwards, so the paint carries no transfer
    // mode once drawing ends.
    paint.setXfermode(xfermode);
    if (canScrollBackward(parent)) {
      drawLeftFade(canvas, parent);
    }
    if (canScrollForward(parent)) {
      drawRightFade(canvas, parent);
    }
    paint.setXfermode(null);

    // Only a positive save count is restored, and resetting it to -1 means an onDrawOver without a
    // new onDraw restores nothing.
    if (savedLayer > 0) {
      canvas.restoreToCount(savedLayer);
      savedLayer = -1;
    }
  }
}
