package app.chat2;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.c_2;

import java.util.List;

import android.widget.TextView;

/**
 * Binds each emoji string from the list directly into the tv_emoji view of msg_chat_emotion_item.
 */
public class EmojiAdapter extends b_2<String, c_2> {
    @Override
    protected void w(c_2 helper, String item) {
        TextView textView = helper.getView(R.id.tv_emoji);
        textView.setText(item);
    }

    public EmojiAdapter(List<String> data) {
        super(R.layout.msg_chat_emotion_item, data);
    }
}
