/*
 * Connects the voice editor fragment to its layout. The constructor looks up the required views,
 * stores them in the fragment's fields and attaches click listeners that call the matching handler
 * methods. unbind reverses this: it clears every field and listener so the fragment's null checks
 * work after the view is gone. A second unbind throws.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.VoiceWaveView;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wm.rteditor.RTEditText;

/**
 * Holds the fragment and each clickable view, so unbind can detach the listeners later.
 */
public class NoteVoiceEditorFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NoteVoiceEditorFragment target;

    private View clearView;
    private View clearConfirmView;
    private View doneView;
    private View voiceView;
    private View insertTagView;
    private View insertEnterView;

    /**
     * Each required lookup throws when its id is missing from the layout, so a layout change
     * without a matching view fails here rather than later.
     */
    public NoteVoiceEditorFragment_ViewBinding(NoteVoiceEditorFragment target, View source) {
        super(target, source);
        this.target = target;
        target.tvVoice = Utils.findRequiredViewAsType(source, R.id.rich_editor, "field 'tvVoice'", RTEditText.class);
        target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
        View clearButton = Utils.findRequiredView(source, R.id.clear, "field 'clearBtn' and method 'onClearClick'");
        target.clearBtn = clearButton;
        clearView = clearButton;
        // Butter Knife's debouncing listener drops further clicks that arrive before the next
        // frame, which protects the handlers from double taps.
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClearClick();
            }
        });
        View clearConfirm = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onClearConfirmClick'");
        target.tvClear = clearConfirm;
        clearConfirmView = clearConfirm;
        clearConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClearConfirmClick();
            }
        });
        View doneButton = Utils.findRequiredView(source, R.id.tv_done, "field 'doneBtn' and method 'onDoneClick'");
        target.doneBtn = doneButton;
        doneView = doneButton;
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDoneClick();
            }
        });
        View voiceButton = Utils.findRequiredView(source, R.id.iv_voice, "field 'voiceBtn' and method 'onVoiceClick'");
        // The view is looked up once and cast to ImageView for the field. The raw view keeps the
        // click listener.
        target.voiceBtn = Utils.castView(voiceButton, R.id.iv_voice, "field 'voiceBtn'", ImageView.class);
        voiceView = voiceButton;
        voiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVoiceClick();
            }
        });
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'tvDuration'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.voiceWaveView = Utils.findRequiredViewAsType(source, R.id.voice_wave, "field 'voiceWaveView'", VoiceWaveView.class);
        // The insert tag and line break views are bound only to their methods and have no field in
        // the fragment.
        insertTagView = Utils.findRequiredView(source, R.id.insert_tag, "method 'onInsertTagClick'");
        insertTagView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInsertTagClick();
            }
        });
        insertEnterView = Utils.findRequiredView(source, R.id.insert_enter, "method 'onInsertEnterClick'");
        insertEnterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInsertEnterClick();
            }
        });
    }

    @Override
    public void unbind() {
        NoteVoiceEditorFragment target = this.target;
        // A null target means unbind already ran, so a second call is rejected.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvVoice = null;
        target.tvDateTime = null;
        target.clearBtn = null;
        target.tvClear = null;
        target.doneBtn = null;
        target.voiceBtn = null;
        target.tvDuration = null;
        target.progressBar = null;
        target.voiceWaveView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        clearConfirmView.setOnClickListener(null);
        clearConfirmView = null;
        doneView.setOnClickListener(null);
        doneView = null;
        voiceView.setOnClickListener(null);
        voiceView = null;
        insertTagView.setOnClickListener(null);
        insertTagView = null;
        insertEnterView.setOnClickListener(null);
        insertEnterView = null;
        super.unbind();
    }
}
