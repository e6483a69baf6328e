/*
 * Extends PopupWindow so that showWithMask or showWithMaskDimmed covers the activity's decor view
 * with a translucent black mask and can halve the anchor's alpha. Dismissing undoes both. The
 * anchor is held weakly along with the alpha it had before showing. dismiss restores that alpha
 * and removes the mask view, which it finds by id.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cynevik.android.R;

import java.lang.ref.WeakReference;

import app.util.AppUtils;

public class MaskedPopupWindow extends PopupWindow {
  @Nullable
  private WeakReference<View> anchorRef;
  /**
   * Holds the alpha the anchor had before the last masked show, which removeMask restores.
   */
  private float anchorAlpha = 1;

  public MaskedPopupWindow(Context context) {
    super(context);
  }

  private void addMask(View anchor, boolean alpha) {
    if (alpha) {
      anchor.setAlpha(0.5f);
    }

    Context context = anchor.getContext();
    // Only an anchor whose context is an Activity gets a mask; in any other case only the alpha
    // changes.
    if (context instanceof Activity) {
      ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
      View maskView = new View(anchor.getContext());
      maskView.setId(R.id.pop_mask_id);
      // The ARGB value has an alpha of 0x19 out of 0xFF over black, which dims the screen by about
      // 10%.
      maskView.setBackgroundColor(0x19000000);
      decorView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

  }

  private void removeMask() {
    View anchorView = anchorRef != null ? anchorRef.get() : null;
    if (anchorView != null) {
      anchorView.setAlpha(anchorAlpha);

      Context context = anchorView.getContext();
      if (context instanceof Activity) {
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // The mask is looked up by id, so each dismiss removes the first mask view found.
        View maskView = decorView.findViewById(R.id.pop_mask_id);
        if (maskView != null) {
          decorView.removeView(maskView);
        }
      }
    }
  }

  public void showWithMask(@NonNull View anchor) {
    anchorRef = new WeakReference<>(anchor);
    anchorAlpha = anchor.getAlpha();
    addMask(anchor, true);
    // The -12 dp y offset pulls the popup up so it overlaps the anchor's bottom edge by 12 dp.
    super.showAsDropDown(anchor, 0, AppUtils.dpToPx(-12));
  }

  public void showWithMaskDimmed(@NonNull View anchor, boolean autoReverse) {
    this.anchorRef = new WeakReference<>(anchor);
    anchorAlpha = anchor.getAlpha();
    // autoReverse only decides whether the anchor is dimmed; the mask is added either way, and
    // Gravity.END aligns the popup with the anchor's end edge.
    addMask(anchor, autoReverse);
    super.showAsDropDown(anchor, 0, AppUtils.dpToPx(-12), Gravity.END);
  }

  @Override
  public void dismiss() {
    // Removing the mask here covers every dismissal that goes through dismiss, including an item
    // tap in a subclass.
    super.dismiss();
    removeMask();
  }
}
