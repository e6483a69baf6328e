/*
 * Chat input bar that switches the area under the text field among the soft keyboard, an emoji
 * panel and an extension panel. It reports typing, sends and extension taps to a
 * ConversationInputPanelListener. setup must run first: it inflates the layout, binds views and
 * handlers through ButterKnife, and stores the activity and the InputAwareLayout that every panel
 * switch goes through. The click handlers compare the InputAwareLayout's current input against
 * each container to toggle between that panel and the keyboard. Emoji picks arrive from
 * MEmotionLayout through onEmotionSelected.
 */
package cn.cynevik.assistant.android.chat.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.cynevik.android.R;

import emotion.EmotionSelectedListener;

public class ConversationInputPanel extends FrameLayout implements EmotionSelectedListener {

    /**
     * Callbacks for the host screen; every call site checks for a null listener, so events are
     * dropped until setOnConversationInputPanelStateChangeListener supplies one.
     */
    public interface ConversationInputPanelListener {
        void onTypingStarted();

        void onPanelSwitched();

        void onPanelLayoutChanged();

        void onNoteClick();

        void onPhotoClick();

        void onSendMessage(String text);
    }

    @BindView(R.id.inputContainerLinearLayout)
    LinearLayout inputContainerLinearLayout;
    @BindView(R.id.disableInputTipTextView)
    TextView disableInputTipTextView;
    @BindView(R.id.audioButton)
    Button audioButton;

    //输入框
    @BindView(R.id.editText)
    EditText editText;
    //表情
    @BindView(R.id.emotionImageView)
    ImageView emotionImageView;
    //其它
    @BindView(R.id.extImageView)
    ImageView extImageView;
    //发送
    @BindView(R.id.sendButton)
    Button sendButton;

    @BindView(R.id.emotionContainerFrameLayout)
	KeyboardHeightFrameLayout emotionContainerFrameLayout;
	@BindView(R.id.emotionLayout)
    MEmotionLayout emotionLayout;

    @BindView(R.id.extContainerContainerLayout)
	KeyboardHeightFrameLayout extContainerFrameLayout;

    /**
     * Holds the value returned by fragment.getActivity() in setup. afterInputTextChanged reads its current
     * focus.
     */
    protected FragmentActivity activity;

    protected InputAwareLayout inputLayout;

    private SharedPreferences stickerPreferences;
    private ConversationInputPanelListener panelListener;
    private long lastTypingTime;
    private int emojiCount = 0;


    public ConversationInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showExtPanel() {
		// Hands the extension container to InputAwareLayout, which hides the keyboard or the emoji
		// panel first and then shows the container at the keyboard height.
		inputLayout.showInputPanel(editText, extContainerFrameLayout);
        if (audioButton.isShown()) {
            closeAudioPanel();
        }
        if (panelListener != null) {
            panelListener.onPanelLayoutChanged();
        }
    }

    private void closeAudioPanel() {
    }

    private void showEmotionPanel() {
        audioButton.setVisibility(GONE);
		inputLayout.showInputPanel(editText, emotionContainerFrameLayout);
        if (panelListener != null) {
            panelListener.onPanelLayoutChanged();
        }
    }

    private void notifyExtPanelShown() {
        if (panelListener != null) {
            panelListener.onPanelSwitched();
        }
    }


    private void resetEmotionIcon() {
        emotionImageView.setImageResource(R.drawable.ic_msg_chat_panel_emoji);
        if (panelListener != null) {
            panelListener.onPanelSwitched();
        }
    }

    /**
     * Throttles typing notices to at most one per 10 seconds: with lastTypingTime at 100000, an
     * edit at 105000 is ignored, and one at 110001 fires and moves the mark to 110001.
     */
    private void notifyTyping(int length) {
        final long now = System.currentTimeMillis();
        if (now - lastTypingTime > 10 * 1000) {
            lastTypingTime = now;
            if (panelListener != null) {
                panelListener.onTypingStarted();
            }
        }
    }

    @Override
    public void onEmotionSelected(String text) {
        Editable editable = editText.getText();
        // "/DEL" is the marker MEmotionLayout sends from its delete icon; any other text is
        // inserted as emoji. text must not be null, since equals is called on it.
        if (text.equals("/DEL")) {
            emojiCount--;
            if (emojiCount < 0) {
                emojiCount = 0;
            }
            // A DEL key-down lets the EditText delete one character before the cursor as a
            // backspace would, instead of this code editing the Editable itself.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        } else {
            editable.append(text);
            editText.setSelection(editText.length());
        }
    }

    @OnTextChanged
    void afterInputTextChanged(Editable editable) {
        // Whitespace-only text counts as empty, so "   " keeps the extension icon and hides the
        // send button.
        if (editText.getText().toString().trim().length() > 0) {
            // Only edits made while the field has focus count as typing; text set while focus is
            // elsewhere does not notify.
            if (activity.getCurrentFocus() == editText) {
                notifyTyping(0);
            }
            sendButton.setVisibility(VISIBLE);
            extImageView.setVisibility(GONE);
        } else {
            sendButton.setVisibility(GONE);
            extImageView.setVisibility(VISIBLE);
        }
    }

    @OnTextChanged
    void onInputTextChanged(CharSequence s, int start, int before, int count) {
    }


    @OnClick
    void onEmotionImageViewClick() {
        // If the emoji container is the current input, go back to the keyboard; otherwise open the
        // emoji panel, which replaces the keyboard or the extension panel.
        if (inputLayout.getCurrentInput() == emotionContainerFrameLayout) {
            resetEmotionIcon();
            inputLayout.showSoftInput(editText);
        } else {
            closeAudioPanel();
            showEmotionPanel();
        }
    }


    @OnClick
    void onExtImageViewClick() {
        // Any tag on the audio button blocks opening the extension panel.
        if (audioButton.getTag() != null) {
            return;
        }

        if (inputLayout.getCurrentInput() == extContainerFrameLayout) {
            notifyExtPanelShown();
            inputLayout.showSoftInput(editText);
        } else {
            emotionImageView.setImageResource(R.drawable.ic_msg_chat_panel_emoji);
            showExtPanel();
        }
    }

    @OnClick
	void onExtItemPhotoClick() {
        if (panelListener != null) {
            panelListener.onPhotoClick();
        }
    }

    @OnClick
    void onExtItemNoteClick() {
        if (panelListener != null) {
            panelListener.onNoteClick();
        }
    }

    @OnClick
	void onExtItemTodoClick() {
    }

    @OnClick
	void onExtItemScheduleClick() {
    }


	@OnClick
	void sendMessage() {
        emojiCount = 0;
		Editable editable = editText.getText();
		if (TextUtils.isEmpty(editable)) {
			return;
		}
        if (panelListener != null) {
            panelListener.onSendMessage(editable.toString());
        }
        // Clearing the field runs afterInputTextChanged, which hides the send button and shows the
        // extension icon again.
        editText.setText("");
	}

    public void setInputText(String text) {
        // Null or empty text is ignored and leaves the current input as it is.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        editText.setText(text);
        editText.setSelection(text.length());
        editText.requestFocus();
        inputLayout.showSoftInput(editText);
    }

    public void setup(final Fragment fragment, final InputAwareLayout container) {
        // Inflation must come before ButterKnife.bind, because binding looks up the required views
        // by id among the inflated children and fails if any is missing.
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_input_panel, this, true);
        ButterKnife.bind(this, this);

        activity = fragment.getActivity();
        this.inputLayout = container;

        stickerPreferences = getContext().getSharedPreferences("sticker", Context.MODE_PRIVATE);

        emotionLayout.setEmotionSelectedListener(this);
    }

	public void clearPanelState() {
	}

    public void releasePanel() {
    }

    public void setOnConversationInputPanelStateChangeListener(ConversationInputPanelListener l) {
        this.panelListener = l;
    }

    public void onEmotionPanelRequested() {
        resetEmotionIcon();
    }

    public void resetInputPanel() {
        emotionImageView.setImageResource(R.drawable.ic_msg_chat_panel_emoji);
        // Hides the open panel first; if the keyboard is closed, hideKeyboard calls
        // hideCurrentInput again, which does nothing now that no input is current.
        inputLayout.hideCurrentInput(true);
        inputLayout.hideKeyboard(editText);
    }
}
