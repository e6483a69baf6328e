/*
 * Feeds a list of emoji strings into a RecyclerView, inflating msg_chat_emotion_item for each row
 * and setting the string as the text of its tv_emoji view.
 */
package app.chat2;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import android.widget.TextView;

public class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_emoji);
        textView.setText(item);
    }

    public EmojiAdapter(List<String> data) {
        super(R.layout.msg_chat_emotion_item, data);
    }
}
