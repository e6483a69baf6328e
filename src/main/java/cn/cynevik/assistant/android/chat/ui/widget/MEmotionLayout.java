/*
 * Emoji picker that fills itself with an 8-column grid built from the chat_emoji_array string
 * resource. It reports each tapped emoji, or the "/DEL" marker for the delete icon, to one
 * EmotionSelectedListener. The grid is rebuilt whenever the view changes size: onSizeChanged
 * re-inflates the child layout and posts the grid setup so that it runs after inflation. onMeasure
 * sizes the view itself and falls back to a 200 dp default when the parent does not fix a size.
 */
package cn.cynevik.assistant.android.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;

import app.chat2.EmojiAdapter;
import emotion.EmotionSelectedListener;

import app.util.AppUtils;

public class MEmotionLayout extends LinearLayout {

    private RecyclerView emotionRecyclerView;
    private ImageView deleteImageView;

    private EmotionSelectedListener emotionSelectedListener;
    private int measuredHeight;
    private int measuredWidth;

    private View inflatedView;

    public MEmotionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MEmotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initEmotionView() {
        // inflate with a non-null root attaches the layout and returns that root, so inflatedView
        // is this view; removeAllViews therefore clears the previous grid before the new copy is
        // inflated.
        if (inflatedView != null) {
            ((ViewGroup) inflatedView).removeAllViews();
            removeView(inflatedView);
        }
        inflatedView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.msg_chat_emotion_layout, this);

        emotionRecyclerView = findViewById(R.id.recycler_view);
        deleteImageView = findViewById(R.id.iv_delete);

        // Posting defers adapter setup to a later message instead of running it inside
        // onSizeChanged.
        inflatedView.post(this::setupEmotionGrid);
    }

    private void setupEmotionGrid() {
        //网格布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        //设置layoutmanager
        emotionRecyclerView.setLayoutManager(gridLayoutManager);
        String[] emojiArray = getContext().getResources().getStringArray(R.array.chat_emoji_array);
        // Items are the array strings in resource order; with 8 columns, 20 emoji fill three rows,
        // and the last row holds 4.
        BaseQuickAdapter adapter = new EmojiAdapter(Arrays.asList(emojiArray));
        adapter.bindToRecyclerView(emotionRecyclerView);
        adapter.setOnItemClickListener(this::onEmojiClicked);
        deleteImageView.setOnClickListener(this::onDeleteClicked);
    }

    private void onEmojiClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The cast relies on the adapter holding the String items given in setupEmotionGrid.
        String emoji = (String) adapter.getItem(position);
        if (emotionSelectedListener != null) {
            emotionSelectedListener.onEmotionSelected(emoji);
        }
    }

    private void onDeleteClicked(View v) {
        if (emotionSelectedListener != null) {
            emotionSelectedListener.onEmotionSelected("/DEL");
        }
    }

    public void setEmotionSelectedListener(EmotionSelectedListener listener) {
        // A null listener is ignored, so once a listener is set it cannot be cleared.
        if (listener != null) {
            emotionSelectedListener = listener;
        }
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the parent's size, and AT_MOST caps the default: if dpToPx(200) returns
        // 400, a limit of 300 gives 300 and a limit of 1000 gives 400. UNSPECIFIED uses the
        // default.
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            // Default size if no limits are specified.
            int defaultSize = AppUtils.dpToPx(200.0F);
            if (specMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                result = Math.min(defaultSize, specSize);
            } else {
                result = defaultSize;
            }
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Same rule as measureHeight, applied to the width.
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            // Default size if no limits are specified.
            int defaultSize = AppUtils.dpToPx(200.0F);
            if (specMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                result = Math.min(defaultSize, specSize);
            } else {
                result = defaultSize;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children are measured; then this view's own size replaces the
        // one super recorded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilding on every size change discards the previous grid and its adapter.
        initEmotionView();
    }

}
