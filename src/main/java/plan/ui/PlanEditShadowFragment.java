/*
 * Reuses PlanFragment but, once the activity exists, shows the title bar close icon and sets the
 * shadow layout's bottom margin to 24dp converted to pixels.
 */
package plan.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cynevik.android.R;
import app.view.util.TextViewExtKt;
import app.util.AppUtils;

public final class PlanEditShadowFragment extends PlanFragment {

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        View view = getView();
        if (view != null) {
            final View closeIcon = view.findViewById(R.id.fl_titlebar_close);
            if (closeIcon != null) {
                TextViewExtKt.show(closeIcon);
            }
        }
        View decorView = getView();
        if (decorView != null) {
            final View v = decorView.findViewById(R.id.fb_shadow_layout);
            if (v != null) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                FrameLayout.LayoutParams lp2 = null;
                // The margin is changed only when the layout's params are FrameLayout params;
                // otherwise it is left as is.
                if (lp instanceof FrameLayout.LayoutParams) {
                    lp2 = (FrameLayout.LayoutParams) lp;
                }
                if (lp2 != null) {
                    lp2.bottomMargin = AppUtils.dpToPx(24.0f);
                }

            }
        }
    }

}
