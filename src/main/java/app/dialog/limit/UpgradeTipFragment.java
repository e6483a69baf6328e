/*
 * Shows an upgrade prompt dialog with three actions: confirm opens the purchase screen, see-detail
 * opens a fixed web page through an app chooser, and close just dismisses. The fragment reads no
 * arguments and passes only its context to UpgradeTipDialog. In onCreate the dialog inflates its
 * layout, sizes the window, binds four views, strikes through the tv_price_original text and wires
 * the click listeners. Each step after bindViews reads fields that bindViews sets, so that order
 * must hold.
 */
package app.dialog.limit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.util.AppUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.vip.activity.VipPurchaseActivity;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import kotlin.jvm.internal.Intrinsics;

public final class UpgradeTipFragment extends DialogFragment {
    @Override
    public UpgradeTipDialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        return new UpgradeTipDialog(context);
    }

    public static final class UpgradeTipDialog extends CyneVikBaseDialog {
        private TextView mtvPriceOriginal;

        private TextView mtvConfirm;

        private ImageView mivClose;

        private TextView mtvSeeDetail;

        public UpgradeTipDialog(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
        }

        private final void bindViews() {
            View findViewById = findViewById(R.id.tv_price_original);
            Intrinsics.checkNotNull(findViewById);
            this.mtvPriceOriginal = (TextView) findViewById;
            View findViewById2 = findViewById(R.id.tv_confirm);
            Intrinsics.checkNotNull(findViewById2);
            this.mtvConfirm = (TextView) findViewById2;
            View findViewById3 = findViewById(R.id.iv_close);
            Intrinsics.checkNotNull(findViewById3);
            this.mivClose = (ImageView) findViewById3;
            View findViewById4 = findViewById(R.id.tv_see_detail);
            Intrinsics.checkNotNull(findViewById4);
            this.mtvSeeDetail = (TextView) findViewById4;
        }

        private final void setupWindow() {
            // The 24dp value, converted to pixels by AppUtils.dpToPx, pads the left and right of
            // the decor while the width is MATCH_PARENT. The content thus keeps that gap from each
            // screen edge; top and bottom padding are zero.
            int dpToPx = AppUtils.dpToPx(24.0f);
            setDecorPadding(dpToPx, 0, dpToPx, 0);
            setDecorBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
            setWindowWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }

        /**
         * Needs bindViews to have run; each unset field makes Kotlin's intrinsics throw
         * UninitializedPropertyAccessException with the view's name.
         */
        private final void setListeners() {
            TextView textView = this.mtvConfirm;
            ImageView imageView = null;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
                textView = null;
            }
            UpgradeTipDialog dialog = this;
            textView.setOnClickListener(view -> onConfirmClick(dialog, view));
            TextView textView2 = this.mtvSeeDetail;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSeeDetail");
                textView2 = null;
            }
            textView2.setOnClickListener(view -> onSeeDetailClick(dialog, view));
            ImageView imageView2 = this.mivClose;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivClose");
            } else {
                imageView = imageView2;
            }
            imageView.setOnClickListener(view -> onCloseClick(dialog, view));
        }

        /**
         * Starts the purchase activity from the dialog's context through the companion launcher,
         * then dismisses; the dialog closes only after start returns.
         */
        private static final void onConfirmClick(UpgradeTipDialog upgradeTipDialog, View view) {
            Intrinsics.checkNotNullParameter(upgradeTipDialog, "this$0");
            VipPurchaseActivity.Launcher launcher = VipPurchaseActivity.companion;
            Context context = upgradeTipDialog.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            launcher.start(context);
            upgradeTipDialog.dismiss();
        }

        private static final void onSeeDetailClick(UpgradeTipDialog upgradeTipDialog, View view) {
            Intrinsics.checkNotNullParameter(upgradeTipDialog, "this$0");
            // An ACTION_VIEW intent in the DEFAULT category for a fixed page, wrapped in a chooser
            // so the user picks the handling app each time.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("https://articles.example/s/upgrade-detail"));
            Intent createChooser = Intent.createChooser(intent, "查看");
            // Dismisses only inside this branch, after startActivity returns; if startActivity
            // throws, the dialog stays open.
            if (createChooser != null) {
                upgradeTipDialog.getContext().startActivity(createChooser);
                upgradeTipDialog.dismiss();
            }
        }

        /**
         * Close only dismisses; nothing is launched.
         */
        private static final void onCloseClick(UpgradeTipDialog upgradeTipDialog, View view) {
            Intrinsics.checkNotNullParameter(upgradeTipDialog, "this$0");
            upgradeTipDialog.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setContentView comes before bindViews because findViewById searches the inflated
            // layout; applyStrikethrough and setListeners read the fields that bindViews fills.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_vip_upgrade_tip);
            setupWindow();
            bindViews();
            applyStrikethrough();
            setListeners();
        }

        /**
         * OR-ing the strike-through flag in keeps the paint flags already set on the text.
         */
        private final void applyStrikethrough() {
            // Both locals hold the same view. The flags are read before they are set so the
            // existing bits survive. Calling this again leaves the flags unchanged, since the
            // strike-through bit is already set.
            TextView textView = this.mtvPriceOriginal;
            TextView textView2 = null;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPriceOriginal");
                textView = null;
            }
            TextView textView3 = this.mtvPriceOriginal;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPriceOriginal");
            } else {
                textView2 = textView3;
            }
            textView.setPaintFlags(textView2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
