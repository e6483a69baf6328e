/*
 * Binds each message that a chat search found to one row of item_msg_search_record. Each row shows
 * a round image with a placeholder, the sender's name or id, the message's raw content and its
 * time text.
 */
package app.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.chat.api.ContactNameResolver;
import app.message.ChatMessage;
import cn.cynevik.android.R;
import image.glide.GlideApp;

/**
 * Messages that a chat search found: the sender's avatar and name, the message text and its time.
 */
public class SearchRecordAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {

    public SearchRecordAdapter() {
        super(R.layout.item_msg_search_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessage item) {
        ImageView avatar = (ImageView) helper.getView(R.id.iv_avatar);
        // circleCrop draws the image as a circle, and the placeholder stays until the load
        // finishes.
        GlideApp.with(avatar.getContext()).load(item.getSenderName()).circleCrop()
                .placeholder(R.drawable.personal_avatar_onlight).into(avatar);
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getSenderNameOrId());
        ((TextView) helper.getView(R.id.tv_content)).setText(item.getRawContent());
        ((TextView) helper.getView(R.id.tv_time)).setText(item.getTimeText());
    }
}
