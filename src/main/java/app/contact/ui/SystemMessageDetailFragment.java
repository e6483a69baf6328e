/*
 * Shows one system message, passed as a parcelable under the "data" argument: title, sender avatar
 * and name, formatted creation date, and a body in which each http or https link becomes an
 * underlined link span. The views are bound in initViews and read in onActivityCreated, which
 * fills them and hands the body to setLinkifiedContent. That method scans the text with the
 * precompiled pattern and attaches spans before the text is set.
 */
package app.contact.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import app.homecard.AgreementLinkSpan;
import app.util.DateUtils;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import image.glide.GlideApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SystemMessageDetailFragment extends BaseFragment {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    public static final Companion Companion = new Companion(null);
    // Matches http(s) links inside the message text (flag 8 = MULTILINE)
    private final Pattern urlPattern = Pattern.compile("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_+.~#?&/=]*)",
            8);

    private TextView titleView;
    private ImageView avatarView;
    private TextView ownerNameView;
    private TextView dateView;
    /**
     * Shows the message body with its link spans.
     */
    private TextView contentView6;
    private ImageView avatarImage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments or a missing "data" entry leave each view at its layout default.
            MsgSystemListResult.DataBean it = (MsgSystemListResult.DataBean) arguments.getParcelable("data");
            if (it != null) {
                this.titleView.setText(it.getTitle());
                GlideApp.with(requireActivity()).load(it.getAvatar()).circleCrop().placeholder(R.drawable.personal_avatar_onlight).
                        into(this.avatarImage);
                this.ownerNameView.setText(it.getSender_name());
                // The creation time is formatted through DateUtils with three fixed flags.
                this.dateView.setText(DateUtils.formatDateWithOptions(it.getCreated_on(), false,true,true));
                String content = it.getContent();
                // A null body throws here, before any spans or text are set.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(content, "getContent(...)");
                setLinkifiedContent(content);
            }
        }
    }
    private final void setLinkifiedContent(String s) {
        Spannable contentSpannable = new SpannableStringBuilder(s);
        Matcher m = this.urlPattern.matcher(s);
        while (m.find()) {
            String url = s.substring(m.start(), m.end());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url, "substring(...)");
            // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span and text
            // inserted at its end does not.
            contentSpannable.setSpan(new AgreementLinkSpan(url, true), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentSpannable.setSpan(new UnderlineSpan(), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        this.contentView6.setText(contentSpannable);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans it
        // holds.
        this.contentView6.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_message_detail;
    }

    @Override
    protected void initViews() {
        this.titleView = (TextView) requireViewInContent(R.id.tv_message_title);
        this.avatarView = (ImageView) requireViewInContent(R.id.iv_avatar);
        this.ownerNameView = (TextView) requireViewInContent(R.id.tv_owner_name);
        this.dateView = (TextView) requireViewInContent(R.id.tv_date);
        this.contentView6 = (TextView) requireViewInContent(R.id.tv_message_content);
        // Looked up with the same id as avatarView, so both fields refer to one ImageView, and the
        // avatar is loaded through this one.
        this.avatarImage = (ImageView) requireViewInContent(R.id.iv_avatar);
    }
}
