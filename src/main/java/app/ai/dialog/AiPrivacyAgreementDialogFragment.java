/*
 * Shows a non-cancelable dialog in which the user must tick an agreement icon before the AIGC
 * switch can be used. Factory.create stores a screen tag and a dismiss-on-close flag in the
 * fragment's arguments, and onCreateDialog reads them back into a PrivacyAgreementDialog2. The
 * dialog's onCreate sets the layout, binds the views into fields, then attaches listeners. Ticking
 * the icon enables the switch, and any switch change publishes the tag through TagHolder. The
 * close icon posts an AgreementAcceptedEvent carrying the same tag over the event bus.
 */
package app.ai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.homecard.AgreementLinkSpan;
import app.prefs.AppSettings;
import app.tag.TagHolder;

import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class AiPrivacyAgreementDialogFragment extends DialogFragment {

    /**
     * Single shared factory instance; newInstance and callers written in Kotlin style both reach
     * create through it.
     */
    public static final Factory Companion = new Factory(null);

    /** The dialog for the screen named by tag (see Factory.create). */
    public static AiPrivacyAgreementDialogFragment newInstance(String tag, boolean dismissOnCloseClicked) {
        return Companion.create(tag, dismissOnCloseClicked);
    }

    /**
     * Event posted over the event bus when the close icon is tapped; it carries the tag the dialog
     * was created with, so a receiver can tell dialogs from different callers apart.
     */
    public static final class AgreementAcceptedEvent {

        public static final Companion Companion = new Companion(null);

        private final String tag;

        public AgreementAcceptedEvent(String tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            this.tag = tag;
        }

        public final String getTag() {
            return this.tag;
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            private Companion() {
            }

            /**
             * Wraps tag in a new event and posts it through EventBusHelper; a null tag fails the
             * check and throws before anything is posted.
             */
            public final void postEvent(String tag) {
                Intrinsics.checkNotNullParameter(tag, "tag");
                EventBusHelper.postEvent(new AgreementAcceptedEvent(tag));
            }
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Both values go into the argument Bundle rather than into fields, so they survive the
         * framework recreating the fragment, which it always does through the no-argument
         * constructor.
         */
        public final AiPrivacyAgreementDialogFragment create(String tag, boolean dismissOnCloseClicked) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            AiPrivacyAgreementDialogFragment fragment = new AiPrivacyAgreementDialogFragment();
            Bundle args = new Bundle();
            args.putString("tag", tag);
            args.putBoolean("dismiss_on_close_clicked", dismissOnCloseClicked);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Default-argument bridge: bit 2 of mask marks the second parameter as omitted, so a call
         * with mask 2 and false still creates a dialog that dismisses on close; marker is never
         * read.
         */
        public static AiPrivacyAgreementDialogFragment create$default(Factory factory, String tag, boolean dismissOnCloseClicked, int mask, Object marker) {
            if ((mask & 2) != 0) {
                dismissOnCloseClicked = true;
            }
            return factory.create(tag, dismissOnCloseClicked);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        Bundle args = getArguments();
        String tag;
        if (args == null || (tag = args.getString("tag")) == null) {
            tag = "";
        }
        Bundle args2 = getArguments();
        boolean dismissOnCloseClicked = args2 != null ? args2.getBoolean("dismiss_on_close_clicked", true) : true;
        return new PrivacyAgreementDialog2(context, tag, dismissOnCloseClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off cancelling by back press and by touching outside, so the dialog's own ways out
        // are the dismiss calls in the switch and close handlers.
        setCancelable(false);
    }

    /**
     * Every view field stays null until onCreate calls bindViews, and every handler reads those
     * fields, so listeners must not be attached before binding.
     */
    public static final class PrivacyAgreementDialog2 extends CyneVikBaseDialog {

        private final String tag;

        private final boolean dismissOnClose;

        private SwitchButton aigcSwitch;

        private View switchGroup;

        private ImageView privacyAgreementIcon;

        private TextView privacyLabel;

        private ImageView closeIcon;

        private AppSettings helper;


        public PrivacyAgreementDialog2(Context context, String tag, boolean dismissOnClose) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(tag, "tag");
            this.tag = tag;
            this.dismissOnClose = dismissOnClose;

            // The no-title feature is requested here in the constructor because Android accepts
            // window features only before content is set, and content is set later in onCreate.
            Window window = getWindow();
            if (window != null) {
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

                // 16dp of padding on every side of the transparent decor view shows as a margin
                // around the layout.
                int padding = AppUtils.dpToPx(16f);
                window.getDecorView().setPadding(padding, padding, padding, padding);
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                WindowManager.LayoutParams attr = window.getAttributes();
                // Full width minus the padding, and height that fits the content.
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attr);
            }
        }

        /**
         * Any change of the switch, on or off, publishes the tag through TagHolder; only turning
         * it on also shows a success toast and closes the dialog.
         */
        private static final void onAigcSwitchChanged(PrivacyAgreementDialog2 this$0, CompoundButton compoundButton, boolean isChecked) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            TagHolder.companion.publish(this$0.tag);
            if (isChecked) {
                ToastUtils.showSuccessToast(this$0.getContext(), "已开启AIGC服务");
                this$0.dismiss();
            }
        }

        /**
         * Gives feedback for taps on the switch area while the agreement icon is unticked: the
         * toast quotes the label's current text inside a prompt, so it names the whole agreement
         * sentence. When the icon is ticked, this handler does nothing.
         */
        private static final void onSwitchGroupClicked(PrivacyAgreementDialog2 this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            View label = null;
            if (!this$0.privacyAgreementIcon.isSelected()) {
                Context context = this$0.getContext();
                StringBuilder append = new StringBuilder().append("请先勾选\"");
                TextView textView = this$0.privacyLabel;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvPrivacyLabel");
                } else {
                    label = textView;
                }
                ToastUtils.showToast(context, append.append((Object) ((TextView) label).getText()).append('\"').toString());
            }
        }

        private static final void onPrivacyIconClicked(PrivacyAgreementDialog2 this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.togglePrivacyAgreement();
        }

        private static final void onCloseClicked(PrivacyAgreementDialog2 this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            AgreementAcceptedEvent.Companion.postEvent(this$0.tag);
            if (this$0.dismissOnClose) {
                this$0.dismiss();
            }
        }

        /**
         * Flips the icon's selected state, then enables the switch only while the icon is
         * selected, so unticking disables the switch again without changing its checked state.
         */
        private final void togglePrivacyAgreement() {
            ImageView imageView = this.privacyAgreementIcon;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivPrivacyAgreement");
                imageView = null;
            }
            ImageView imageView2 = this.privacyAgreementIcon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivPrivacyAgreement");
                imageView2 = null;
            }
            imageView.setSelected(!imageView2.isSelected());
            SwitchButton switchButton = this.aigcSwitch;
            if (switchButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swEnableAIGC");
                switchButton = null;
            }
            ImageView imageView3 = this.privacyAgreementIcon;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivPrivacyAgreement");
                imageView3 = null;
            }
            switchButton.setEnabled(imageView3.isSelected());
        }

        /**
         * Caches the layout's views in fields; each lookup is checked non-null, so a layout
         * missing one of these ids throws here rather than later in a click handler.
         */
        private final void bindViews() {
            View findViewById = findViewById(cn.cynevik.android.R.id.sw_enable_aigc);
            Intrinsics.checkNotNull(findViewById);
            this.aigcSwitch = (SwitchButton) findViewById;
            View findViewById2 = findViewById(cn.cynevik.android.R.id.switch_group);
            Intrinsics.checkNotNull(findViewById2);
            this.switchGroup = findViewById2;
            View findViewById3 = findViewById(cn.cynevik.android.R.id.iv_privacy_agreement);
            Intrinsics.checkNotNull(findViewById3);
            this.privacyAgreementIcon = (ImageView) findViewById3;
            View findViewById4 = findViewById(cn.cynevik.android.R.id.tv_privacy_label);
            Intrinsics.checkNotNull(findViewById4);
            this.privacyLabel = (TextView) findViewById4;
            View findViewById5 = findViewById(cn.cynevik.android.R.id.iv_close);
            Intrinsics.checkNotNull(findViewById5);
            this.closeIcon = (ImageView) findViewById5;
        }

        private final void setupListeners() {
            final SpannableStringBuilder spanText = new SpannableStringBuilder("已阅读并同意示例AIGC服务使用条款和免责声明。");
            // Characters 6 to 18 and 19 to 23 of the sentence above each become a link span with
            // its own page; flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. Changing the sentence
            // means recounting both ranges.
            spanText.setSpan(new AgreementLinkSpan("https://vendor.example/terms/ai_agreement.html"), 6, 18, 18);
            spanText.setSpan(new AgreementLinkSpan("https://vendor.example/terms/ai_disclaimer.html"), 19, 23, 18);

            TextView textView = this.privacyLabel;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPrivacyLabel");
                textView = null;
            }
            textView.setText(spanText);

            TextView textView2 = this.privacyLabel;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPrivacyLabel");
                textView2 = null;
            }
            // Without LinkMovementMethod the link spans would still be drawn, but taps on them
            // would not reach the spans' click handling.
            textView2.setMovementMethod(LinkMovementMethod.getInstance());

            // Captured so each lambda can pass the dialog into the matching static handler.
            final PrivacyAgreementDialog2 privacyAgreementDialog2 = this;
            View view = this.switchGroup;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("switchGroup");
                view = null;
            }
            view.setOnClickListener(v -> onSwitchGroupClicked(privacyAgreementDialog2, v));

            SwitchButton switchButton = this.aigcSwitch;
            if (switchButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swEnableAIGC");
                switchButton = null;
            }
            switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onAigcSwitchChanged(privacyAgreementDialog2, buttonView, isChecked));

            ImageView imageView = this.privacyAgreementIcon;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivPrivacyAgreement");
                imageView = null;
            }
            imageView.setOnClickListener(v -> onPrivacyIconClicked(privacyAgreementDialog2, v));

            ImageView imageView2 = this.closeIcon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivClose");
                imageView2 = null;
            }
            imageView2.setOnClickListener(v -> onCloseClicked(privacyAgreementDialog2, v));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before bindViews, since findViewById searches the content
            // view.
            setContentView(cn.cynevik.android.R.layout.dialog_ai_chat_privacy_agreement);
            helper = new AppSettings(getContext());

            // bindViews has to run first because setupListeners reads every field that it fills.
            bindViews();
            setupListeners();
        }
    }
}
