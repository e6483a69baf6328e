/*
 * Mutable holder for one system-message row: title, subtitle and content text, avatar URL,
 * timestamp, selection and read flags, plus the raw DataBean from the message list result. Title,
 * subtitle and content start as empty strings and their setters reject null, so their getters
 * return non-null text. The avatar URL and data bean have no such check and may be null.
 */
package message.model;

import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;

import kotlin.jvm.internal.Intrinsics;

public final class SystemMessageItem {
    private String avatarUrl;
    private MsgSystemListResult.DataBean data;
    private String contentText2;
    private boolean selected;
    private long timestamp;
    private String titleText = "";
    private String contentText = "";
    private String subtitleText2 = "";
    private boolean read;

    /**
     * Returns the same field as getHeading, so both always agree.
     */
    public final String getTitle() {
        return this.titleText;
    }

    /**
     * The title line of the row.
     */
    public final String getHeading() {
        return this.titleText;
    }

    public final void setTitle(String title) {
        // Throws a NullPointerException naming the parameter when passed null, keeping the
        // empty-string default contract.
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.titleText = title;
    }

    public final String getSubtitle() {
        return this.subtitleText2;
    }

    public final void setSubtitle(String subtitle) {
        Intrinsics.checkNotNullParameter(subtitle, "<set-?>");
        this.subtitleText2 = subtitle;
    }

    public final String getContent() {
        return this.contentText;
    }

    public final void setContent(String content) {
        Intrinsics.checkNotNullParameter(content, "<set-?>");
        this.contentText = content;
    }

    public final String getContent2() {
        return this.contentText2;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * Accepts null, so callers reading getAvatarUrl must handle a missing avatar.
     */
    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final MsgSystemListResult.DataBean getData() {
        return this.data;
    }

    public final void setData(MsgSystemListResult.DataBean dataBean) {
        this.data = dataBean;
    }

    public final boolean isRead() {
        return this.read;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }
}
