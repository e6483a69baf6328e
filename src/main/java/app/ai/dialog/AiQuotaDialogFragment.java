/*
 * Shows a dialog that displays a number passed in by the caller and, when its confirm text is
 * tapped, closes and starts AiChatQuotaExchangeActivity. Factory.create stores the number in the
 * fragment's arguments, and onCreateDialog reads it back into a QuotaDialog. The dialog's onCreate
 * sets the layout, binds both text views, writes the number, and then attaches the confirm
 * listener.
 */
package app.ai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.assistant.android.ai.chat.activity.AiChatQuotaExchangeActivity;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

public final class AiQuotaDialogFragment extends DialogFragment {

    public static final Factory Companion = new Factory(null);

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The count goes into the argument Bundle so it is still there when the framework
         * recreates the fragment.
         */
        public final AiQuotaDialogFragment create(int count) {
            AiQuotaDialogFragment fragment = new AiQuotaDialogFragment();
            Bundle args = new Bundle();
            args.putInt("count", count);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        Bundle args = getArguments();
        // Without arguments the dialog shows 0.
        return new QuotaDialog(context, args != null ? args.getInt("count") : 0);
    }

    public static final class QuotaDialog extends CyneVikBaseDialog {

        private final int count;

        private TextView tvCount;

        private TextView tvConfirm;


        public QuotaDialog(Context context, int count) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            this.count = count;

            Window window = getWindow();
            if (window != null) {
                // Requested in the constructor because window features must be set before the
                // content view, which onCreate sets later.
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                setGravity(Gravity.CENTER);

                // Only the left and right sides get 35dp, so the full-width window keeps side
                // margins while its height follows the content.
                int horizontalPadding = AppUtils.dpToPx(35f);
                window.getDecorView().setPadding(horizontalPadding, 0, horizontalPadding, 0);
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

                WindowManager.LayoutParams attr = window.getAttributes();
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attr);
            }
        }

        /**
         * Dismisses first, then starts the activity from the dialog's context, so the dialog does
         * not stay open behind the new screen.
         */
        private static final void onConfirmClicked(QuotaDialog this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.dismiss();
            AppUtils.launchActivity(this$0.getContext(), AiChatQuotaExchangeActivity.class);
        }

        private final void bindViews() {
            View findViewById = findViewById(cn.cynevik.android.R.id.tv_count);
            Intrinsics.checkNotNull(findViewById);
            this.tvCount = (TextView) findViewById;

            View findViewById2 = findViewById(cn.cynevik.android.R.id.tv_confirm);
            Intrinsics.checkNotNull(findViewById2);
            this.tvConfirm = (TextView) findViewById2;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(cn.cynevik.android.R.layout.dialog_get_ai_quota);

            // Order matters: updateCount and setupListeners read the fields that bindViews fills,
            // and bindViews needs the layout set above.
            bindViews();
            updateCount();
            setupListeners();
        }

        /**
         * Shows the count as plain decimal text; for example, 3 becomes "3" and the fallback 0
         * becomes "0".
         */
        private final void updateCount() {
            TextView textView = this.tvCount;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCount");
                textView = null;
            }
            textView.setText(String.valueOf(this.count));
        }

        private final void setupListeners() {
            TextView textView = this.tvConfirm;
            final QuotaDialog quotaDialog = this;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
                textView = null;
            }
            textView.setOnClickListener(v -> onConfirmClicked(quotaDialog, v));
        }
    }

    /**
     * Static entry point that forwards to Companion.create.
     */
    public static final AiQuotaDialogFragment newInstance(int count) {
        return Companion.create(count);
    }
}
