/*
 * Shows a captcha image loaded through Glide next to a text field, and passes the trimmed entry to
 * a listener when the confirm control is tapped. Callers chain create, setUrl and setListener,
 * then call show. show inflates and binds the layout only after the window exists, so the URL must
 * be set before show. Tapping the image loads it again with a changing query, and dismiss hides
 * the soft keyboard before closing.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;

import image.glide.GlideApp;

import app.util.KeyboardUtils;

public class CaptchaInputDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Read by initView and on every image tap, so it must be non-null before show.
     */
    private String url;

    private EditText inputView;
    private ImageView captchaView;

    @Nullable
    private OnCaptchaListener listener;

    /**
     * Posted from initView with a 200 ms delay. The null check covers a view that was never bound.
     */
    private void focusInput() {
        if (null != inputView) {
            inputView.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), inputView);
        }
    }

    private void initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.captcha_input_alert_dialog, null);
        inputView = layout.findViewById(R.id.input);
        captchaView = layout.findViewById(R.id.iv_captcha);

        TextView positive = layout.findViewById(R.id.positive);
        positive.setOnClickListener(this);
        captchaView.setOnClickListener(this);

        GlideApp.with(getContext()).load(url).into(captchaView);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(layout);
        // AlertDialog sets this flag when its content has no text editor at creation. Clearing it
        // lets the EditText in the custom layout bring up the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputView.postDelayed(this::focusInput, 200);
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInputFromView(inputView);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive) {
            if (null != listener) {
                // Confirming does not close the dialog. The listener receives the dialog so it can
                // dismiss it once the text is accepted.
                listener.onConfirm(CaptchaInputDialog.this, inputView.getText().toString().trim());
            }
        } else if (id == R.id.iv_captcha) {
            // a changing query forces a fresh captcha image
            String freshUrl = url + (url.contains("?") ? "&" : "?") + "reload="+System.currentTimeMillis();
            // For example, /captcha?id=7 becomes /captcha?id=7&reload=<millis>, and /captcha
            // becomes /captcha?reload=<millis>.
            GlideApp.with(getContext()).load(freshUrl).into(captchaView);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so getWindow refers to the created window. Each show inflates and
        // binds a new layout.
        initView();
    }

    protected CaptchaInputDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Factory for the protected constructor. The setters return the same instance for chaining.
     */
    public static CaptchaInputDialog create(Context context) {
        return new CaptchaInputDialog(context);
    }

    public CaptchaInputDialog  setListener(OnCaptchaListener listener) {
        this.listener = listener;
        return this;
    }

    public CaptchaInputDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public interface OnCaptchaListener {
        void onConfirm(CaptchaInputDialog dialog, String text);
    }
}
