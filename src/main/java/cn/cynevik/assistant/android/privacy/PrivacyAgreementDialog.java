/*
 * Shows a non-cancelable, full-width dialog that presents agreement and child-privacy text with
 * tappable links and reports the user's choice. A caller invokes showWithCallback, which stores
 * the callback, ties the dialog to the owner's lifecycle and shows it. onCreate then inflates the
 * layout, binds the views and wires the text and buttons. Agree and disagree each dismiss first
 * and then notify the stored callback. An owner ON_DESTROY event clears that callback, so no
 * choice is reported after the owner is gone.
 */
package cn.cynevik.assistant.android.privacy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.cynevik.android.R;

import app.homecard.AgreementLinkSpan;

import app.util.AppUtils;

public final class PrivacyAgreementDialog extends AppCompatDialog {

    private Callback callback;

    private TextView tvPrivacyDes;
    private TextView tvChildPrivacyDes;
    private TextView tvAgree;
    private TextView tvDisagree;

    /**
     * The window is set up here, before show, so the decor has no padding or background and the
     * dialog spans the screen width while its height follows its content.
     */
    public PrivacyAgreementDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Must run after setContentView in onCreate; otherwise findViewById returns null and
     * setupPrivacyText would fail on the first view access.
     */
    private void bindViews() {
        tvPrivacyDes = (TextView) findViewById(R.id.tv_privacy);
        tvChildPrivacyDes = (TextView) findViewById(R.id.tv_child_privacy);
        this.tvAgree = (TextView) findViewById(R.id.tv_agree);
        this.tvDisagree = (TextView) findViewById(R.id.tv_disagree);
    }

    private void setupPrivacyText() {
        Resources resources = getContext().getResources();

        // 主隐私协议文案
        SpannableStringBuilder messageSpan =
                new SpannableStringBuilder(resources.getString(R.string.text_privacy_description));
        AgreementLinkSpan privacyLinkSpan =
                new AgreementLinkSpan("https://notes-app.example/terms/agreement.html");
        // The link opens in a browser only when AppUtils.isSpecialDevice reports true; every link
        // below follows the same rule.
        privacyLinkSpan.setOpenInBrowser(AppUtils.isSpecialDevice());
        // The offsets are character indices into the string resource, with the end exclusive. If
        // the resource text changes, these ranges must change with it, or the span covers the
        // wrong characters or throws when it runs past the text length.
        messageSpan.setSpan(privacyLinkSpan, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AgreementLinkSpan privacySpan =
                new AgreementLinkSpan("https://notes-app.example/terms/privacy.html");
        privacySpan.setOpenInBrowser(AppUtils.isSpecialDevice());
        messageSpan.setSpan(privacySpan, 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacyDes.setText(messageSpan);
        // LinkMovementMethod routes taps inside the text to the spans; without it the text shows
        // but tapping it does nothing.
        tvPrivacyDes.setMovementMethod(LinkMovementMethod.getInstance());

        // 儿童隐私说明文案
        SpannableStringBuilder messageChildPrivacySpan =
                new SpannableStringBuilder(resources.getString(R.string.text_child_privacy_description));
        AgreementLinkSpan childPrivacySpan =
                new AgreementLinkSpan("https://www.notes-app.example/terms/privacy.html#d10");
        childPrivacySpan.setOpenInBrowser(AppUtils.isSpecialDevice());
        messageChildPrivacySpan.setSpan(childPrivacySpan, 29, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvChildPrivacyDes.setText(messageChildPrivacySpan);
        tvChildPrivacyDes.setMovementMethod(LinkMovementMethod.getInstance());

        // The callback is optional; when it is null, whether never set or cleared on destroy, the
        // button only dismisses.
        tvAgree.setOnClickListener(v -> {
            dismiss();
            if (this.callback != null) {
                this.callback.onAgree();
            }
        });

        tvDisagree.setOnClickListener(v -> {
            dismiss();
            if (this.callback != null) {
                this.callback.onDisagree();
            }
        });
    }

    public void showWithCallback(LifecycleOwner owner, Callback callback) {
        // A destroyed owner sends no further events, so the observer would never fire; the method
        // returns without storing the callback or showing anything.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.callback = callback;
        owner.getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void onDestroyed() {
                // The callback is cleared before dismissing, so a late button tap cannot notify a
                // destroyed owner.
                PrivacyAgreementDialog.this.callback = null;
                dismiss();
            }
        });
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_agreement);
        // Back presses and outside taps cannot close the dialog, so it closes only through the two
        // buttons or the owner's destruction.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bindViews();
        setupPrivacyText();
    }

    public interface Callback {
        void onAgree();

        void onDisagree();
    }
}
