/*
 * Variant of the input panel whose setup inflates its own layout resource instead of the base one,
 * then binds and wires it the same way, but does not open the sticker preferences.
 */
package cn.cynevik.assistant.android.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import cn.cynevik.android.R;

public class ConversationInputPanelSecret extends ConversationInputPanel {

	public ConversationInputPanelSecret(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Fragment fragment, InputAwareLayout container) {
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_input_panel_secret, this, true);
        ButterKnife.bind(this, this);

        activity = fragment.getActivity();
        this.inputLayout = container;

        emotionLayout.setEmotionSelectedListener(this);
	}
}
