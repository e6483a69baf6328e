/*
 * Shows a bottom sheet with two payment items and a cancel button, and reports the chosen item
 * through EventBusHelper. Tapping an item dismisses the sheet and then posts WechatPayClickEvent
 * or AlipayClickEvent. Each event carries no data, so subscribers learn only which item was
 * picked; cancel dismisses without posting. onCreate fixes the order: layout, window setup, view
 * lookup, hiding the navigation bars, then listeners.
 */
package app.dialog.limit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;
import app.util.EventBusHelper;

public final class VipPayFragment extends DialogFragment {
    /**
     * No arguments are read; all behaviour lives in VipPayDialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = requireContext();

        return new VipPayDialog(context);
    }

    /**
     * Marker event with no fields; the nested Companion's post creates a fresh instance on each
     * call.
     */
    public static final class AlipayClickEvent {
        public static final Companion companion = new Companion();

        public static final class Companion {
            private Companion() {
            }

            public final void post() {
                EventBusHelper.postEvent(new AlipayClickEvent());
            }
        }
    }

    public static final class VipPayDialog extends CyneVikBaseDialog {
        private TextView cancelView;
        private View alipayItem;
        private View wechatPayItem;

        public VipPayDialog(Context context) {
            super(context);
        }

        private final void findViews() {
            View findViewById = findViewById(R.id.item_wechatpay);
            this.wechatPayItem = findViewById;
            View findViewById2 = findViewById(R.id.item_alipay);
            this.alipayItem = findViewById2;
            View findViewById3 = findViewById(R.id.tv_cancel);
            this.cancelView = (TextView) findViewById3;
        }

        /**
         * With full width and the BottomDialogTransition animation, the sheet spans the bottom edge.
         */
        private final void configureWindow() {
            setDecorPadding(0, 0, 0, 0);
            setDecorBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.BOTTOM);
            setWindowWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setWindowAnimations(R.style.BottomDialogTransition);
        }

        /**
         * Reads alipayItem, so it must run after findViews. The item's root view is handed to
         * WindowCompat to get this window's insets controller, which hides the navigation bars.
         */
        private final void configureInsets() {
            Window window = getWindow();
            if (window != null) {
                View view = this.alipayItem;
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, view.getRootView());
                controller.hide(WindowInsetsCompat.Type.navigationBars());
            }
        }

        private final void setClickListeners() {
            this.wechatPayItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    VipPayFragment.VipPayDialog.onWechatPayClicked(VipPayFragment.VipPayDialog.this, view2);
                }
            });

            this.alipayItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view3) {
                    VipPayFragment.VipPayDialog.onAlipayClicked(VipPayFragment.VipPayDialog.this, view3);
                }
            });

            this.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view4) {
                    VipPayFragment.VipPayDialog.onCancelClicked(VipPayFragment.VipPayDialog.this, view4);
                }
            });
        }

        /**
         * dismiss runs before the post, so the sheet is already closing when subscribers react.
         */
        private static final void onWechatPayClicked(VipPayDialog dialog, View view) {
            dialog.dismiss();
            WechatPayClickEvent.companion.post();
        }

        private static final void onAlipayClicked(VipPayDialog dialog, View view) {
            dialog.dismiss();
            AlipayClickEvent.companion.post();
        }

        /**
         * No event is posted, so for subscribers cancel looks the same as a back press.
         */
        private static final void onCancelClicked(VipPayDialog dialog, View view) {
            dialog.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setContentView must precede findViews, and findViews must precede configureInsets
            // and setClickListeners, which read the view fields it assigns.
            super.onCreate(savedInstanceState);

            setContentView(R.layout.dialog_vip_pay);
            configureWindow();
            findViews();
            configureInsets();
            setClickListeners();
        }
    }

    /**
     * Same pattern as AlipayClickEvent, posted for the other payment item.
     */
    public static final class WechatPayClickEvent {
        public static final Companion companion = new Companion();

        public static final class Companion {
            private Companion() {
            }

            public final void post() {
                EventBusHelper.postEvent(new WechatPayClickEvent());
            }
        }
    }
}
