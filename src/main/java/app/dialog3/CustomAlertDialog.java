/*
 * Builds a styled dialog in a fluent chain: each setter only stores a value and returns the
 * dialog, and show() then inflates a custom layout and fills it from those values. The layout
 * depends on whether a title is set, and either two buttons or one are shown. Button clicks come
 * back to onClick, which forwards them to the stored listeners with the standard BUTTON_POSITIVE
 * or BUTTON_NEGATIVE codes.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;

public class CustomAlertDialog extends AlertDialog implements View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private boolean oneButton;
    /**
     * Zero keeps the message gravity from the layout; any other value, such as Gravity.CENTER,
     * replaces it.
     */
    private int gravity;
    private String positiveText;
    private String negativeText;
    /**
     * Resolved color ints; zero means keep the layout's color, so fully transparent black cannot
     * be applied.
     */
    private int positiveColor;
    private int negativeColor;
    /**
     * When true, the progress bar takes the message's place and the message text is hidden.
     */
    private boolean showProgress;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Called only from show(), so the window already exists; it rebuilds the whole view on each
     * call and sets this dialog as the buttons' click listener.
     */
    private void buildContentView() {
        View contentView;
        if (TextUtils.isEmpty(title)) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.mc_alert_dialog, null);
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.mc_alert_dialog_with_title, null);
        }
        // Only the title lookup is null-checked, so a layout without that id still works; the
        // message, progress and button views must exist in both layouts.
        TextView titleView = contentView.findViewById(cn.cynevik.android.R.id.title);
        TextView messageView = contentView.findViewById(R.id.message);
        ProgressBar progressBar = contentView.findViewById(R.id.progress);
        TextView positive = contentView.findViewById(R.id.positive);
        TextView negative = contentView.findViewById(R.id.negative);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);

        if (titleView != null) titleView.setText(title);
        messageView.setText(message);
        if (gravity != 0) {
            messageView.setGravity(gravity);
        }
        // Null or empty texts leave the layout's own button labels in place.
        if (!TextUtils.isEmpty(positiveText)) positive.setText(positiveText);
        if (!TextUtils.isEmpty(negativeText)) negative.setText(negativeText);

        if (positiveColor != 0) {
            positive.setTextColor(positiveColor);
        }
        if (negativeColor != 0) {
            negative.setTextColor(negativeColor);
        }
        // Single-button mode hides both paired buttons and shows one_btn with the positive text
        // and color; onClick treats it like the positive button.
        if (oneButton) {
            TextView oneButtonView = contentView.findViewById(R.id.one_btn);
            oneButtonView.setVisibility(View.VISIBLE);
            oneButtonView.setOnClickListener(this);
            contentView.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(positiveText)) {
                oneButtonView.setText(positiveText);
            }
            if (positiveColor != 0) {
                oneButtonView.setTextColor(positiveColor);
            }
        }
        if (showProgress) {
            messageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // A transparent window background leaves the inflated layout's own background as the only
        // visible frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Setting the window content after super.show() replaces the AlertDialog's built-in
        // content view.
        getWindow().setContentView(contentView);
    }

    /**
     * Protected so callers go through newBuilder, which only wraps this constructor.
     */
    protected CustomAlertDialog(Context context) {
        super(context);
    }

    public static CustomAlertDialog newBuilder(Context context) {
        return new CustomAlertDialog(context);
    }

    public CustomAlertDialog setMessageRes(int messageId) {
        // The string is resolved at call time through the dialog's context, so the id must be a
        // valid string resource.
        this.message = this.getContext().getResources().getString(messageId);
        return this;
    }

    public CustomAlertDialog setMessageText(CharSequence message) {
        this.message = message;
        return this;
    }

    public CustomAlertDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public CustomAlertDialog setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public CustomAlertDialog setDialogTitleRes(int messageId) {
        this.title = this.getContext().getResources().getString(messageId);
        return this;
    }

    public CustomAlertDialog setDialogTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CustomAlertDialog setPositiveButtonRes(int textId, DialogInterface.OnClickListener listener) {
        return this.setPositiveButton(this.getContext().getResources().getString(textId), listener);
    }

    public CustomAlertDialog setNegativeButtonRes(int textId, DialogInterface.OnClickListener listener) {
        return this.setNegativeButton(this.getContext().getResources().getString(textId), listener);
    }

    public CustomAlertDialog setPositiveColor(int colorId) {
        // Takes a color resource id, not a color int, and resolves it immediately.
        this.positiveColor = this.getContext().getResources().getColor(colorId);
        return this;
    }

    public CustomAlertDialog setOneButton(boolean only) {
        this.oneButton = only;
        return this;
    }

    public CustomAlertDialog setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        this.positiveText = positiveText;
        return this;
    }

    public CustomAlertDialog setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        this.negativeText = negativeText;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A positive click never dismisses here, so its listener must. A negative click without a
        // listener dismisses.
        if (id == R.id.positive || id == R.id.one_btn) {
            if (this.positiveListener != null) {
                this.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (id == R.id.negative) {
            if (this.negativeListener != null) {
                this.negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else {
                this.dismiss();
            }
        }
    }

    /**
     * Blocks both back-press and outside-touch cancel, so the dialog closes only through
     * dismiss(), for example from a listener or the default negative click.
     */
    public CustomAlertDialog makeNonDismissable() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        return this;
    }

    @Override
    public void show() {
        // super.show() must run first so the dialog is created before its content is replaced;
        // content is rebuilt on every show, so values set before a later show take effect.
        super.show();
        this.buildContentView();
    }
}
