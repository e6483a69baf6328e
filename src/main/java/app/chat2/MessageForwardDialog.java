/*
 * Shows a confirmation dialog before forwarding a message, previewing the sender's name and avatar
 * plus optional text and image. Callers chain create, the setters and setOnConfirmListener, then
 * call show. The content view is built only when show runs, from the fields as they stand at that
 * moment, so setter calls made afterwards do not change what is displayed.
 */
package app.chat2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;

import app.util.AppUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class MessageForwardDialog extends AlertDialog implements View.OnClickListener {

    private ForwardConfirmListener listener;

    private String name;
    private String avatarUrl;
    private String text;
    private String imageUrl;

    /**
     * Inflates a fresh layout on each call and installs it as the window content, replacing the
     * window's default background with a transparent one.
     */
    private void populateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.message_forward_alert_dialog, null);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

        TextView positiveView = (TextView) view.findViewById(R.id.positive);
        TextView negativeView = (TextView) view.findViewById(R.id.negative);


        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);

        nameView.setText(name);
        // The avatar is cropped to a circle, with the placeholder shown while it loads.
        image.glide.GlideApp.with(getContext())
                .load(avatarUrl)
                .circleCrop()
                .placeholder(R.drawable.personal_avatar_onlight)
                .into(avatarView);
        // Text and image are each hidden when null or empty, so a message with only an image shows
        // no blank text row.
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            image.glide.GlideApp.with(getContext())
                    .load(imageUrl)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(AppUtils.dpToPx(8.0F))
                    )
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(view);

    }


    public MessageForwardDialog setSender(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else if (id == R.id.negative) {
            this.dismiss();
        }
    }

    @Override
    public void show() {
        // Populating after super.show means the dialog has already been created, so the view set
        // here replaces the content AlertDialog installs when it is first shown.
        super.show();

        populateView();
    }

    protected MessageForwardDialog(Context context) {
        super(context);
    }

    public MessageForwardDialog setOnConfirmListener(ForwardConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public static MessageForwardDialog create(Context context) {
        return new MessageForwardDialog(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public MessageForwardDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public MessageForwardDialog setText(String text) {
        this.text = text;
        return this;
    }

    public interface ForwardConfirmListener {
        void onConfirm(MessageForwardDialog dialog);
    }
}
