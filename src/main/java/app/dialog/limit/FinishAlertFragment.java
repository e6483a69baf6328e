/*
 * Shows a dialog that back press and outside taps cannot dismiss, whose confirm button finishes
 * the hosting activity. Companion.newInstance stores the title and message in the fragment
 * arguments. onCreateDialog reads them back, falling back to empty strings, and builds a
 * MessageDialog with a callback that calls finish on the activity. MessageDialog inflates its
 * layout in onCreate, binds three text views, fills in the title and message, and routes the
 * confirm click to that callback.
 */
package app.dialog.limit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FinishAlertFragment extends DialogFragment {
    public static final Companion Companion = new Companion();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        BaseBundle arguments = getArguments();
        String message = "";
        String title;
        // Missing arguments and a missing key both yield an empty title. The empty default matters
        // because MessageDialog's constructor rejects null strings.
        if (arguments == null || (title = arguments.getString("title")) == null) {
            title = "";
        }
        BaseBundle arguments2 = getArguments();
        if (arguments2 != null) {
            String argMessage = arguments2.getString("message");
            if (argMessage != null) {
                message = argMessage;
            }
        }
        // Confirming closes the hosting activity
        Function0<Unit> finishActivity = () -> {
            // getActivity() is null once the fragment is detached; the tap then does nothing, and
            // the lambda never dismisses the dialog itself.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            // Function0<Unit> must return a value, so the lambda ends with Unit.INSTANCE.
            return Unit.INSTANCE;
        };
        Dialog dialog = new MessageDialog(context, title, message, finishActivity);
        dialog.setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog after onCreateDialog, so
        // the dialog-level setting alone would be overridden by the default of true.
        setCancelable(false);
        // With back press and outside touch both blocked, the confirm button is the only control
        // that leads out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The keys written here must match those read in onCreateDialog. Storing the values as
         * arguments lets them survive the fragment being recreated.
         */
        public final FinishAlertFragment newInstance(String title, String message) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            FinishAlertFragment fragment = new FinishAlertFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public static final class MessageDialog extends CyneVikBaseDialog {
        private TextView mtvTitle;

        private TextView mtvMessage;

        private TextView mtvConfirm;

        private final String title;

        private final String message;

        /**
         * Invoked on each confirm tap. The dialog never dismisses itself, so what happens next is
         * up to this callback.
         */
        private final Function0<Unit> onConfirm;

        public MessageDialog(Context context, String title, String message, Function0<Unit> onConfirm) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(onConfirm, "onConfirm");
            this.title = title;
            this.message = message;
            this.onConfirm = onConfirm;
        }

        private static final void onConfirmClick(MessageDialog dialog, View view) {
            Intrinsics.checkNotNullParameter(dialog, "this$0");
            dialog.onConfirm.invoke();
        }

        /**
         * Each lookup throws NullPointerException if the inflated layout lacks that id, and each
         * cast assumes a TextView; this must run after setContentView.
         */
        private final void bindViews() {
            View findViewById = findViewById(R.id.tv_title);
            Intrinsics.checkNotNull(findViewById);
            this.mtvTitle = (TextView) findViewById;
            View findViewById2 = findViewById(R.id.tv_message);
            Intrinsics.checkNotNull(findViewById2);
            this.mtvMessage = (TextView) findViewById2;
            View findViewById3 = findViewById(R.id.tv_confirm);
            Intrinsics.checkNotNull(findViewById3);
            this.mtvConfirm = (TextView) findViewById3;
        }

        private final void setupWindow() {
            // Zero padding and a transparent colour, so only the layout's own background
            // shows.
            setDecorPadding(0, 0, 0, 0);
            setDecorBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
            setWindowWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }

        /**
         * Throws UninitializedPropertyAccessException naming the view if bindViews has not run,
         * which is why onCreate calls bindViews first.
         */
        private final void bindContent() {
            TextView textView = this.mtvTitle;
            TextView textView2 = null;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                textView = null;
            }
            textView.setText(this.title);
            TextView textView3 = this.mtvMessage;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvMessage");
            } else {
                textView2 = textView3;
            }
            textView2.setText(this.message);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_vip_pay_success);
            setupWindow();
            bindViews();
            bindContent();
            bindConfirmListener();
        }

        private final void bindConfirmListener() {
            TextView textView = this.mtvConfirm;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
                textView = null;
            }
            MessageDialog dialog = this;
            textView.setOnClickListener(view -> onConfirmClick(dialog, view));
        }
    }
}
