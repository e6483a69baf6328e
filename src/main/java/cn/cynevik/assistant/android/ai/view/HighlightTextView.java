/*
 * Text view that parses its text as HTML whenever the text contains a closing font tag, so words
 * wrapped in font colour tags show highlighted; any other text is passed to the base class
 * unchanged.
 */
package cn.cynevik.assistant.android.ai.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HighlightTextView extends AppCompatTextView {

    /*
     * 设置文字高亮
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text) && text.toString().contains("</font>")) {
            super.setText(Html.fromHtml(text.toString()), type);
        } else {
            super.setText(text, type);
        }
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
