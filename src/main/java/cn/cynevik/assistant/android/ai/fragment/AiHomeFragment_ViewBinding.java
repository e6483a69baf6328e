/*
 * Connects the AI home fragment to its layout. The constructor looks up each view by id, stores it
 * in the fragment's fields and attaches debounced click listeners that call the fragment's
 * handlers; unbind reverses all of it. The four private view fields keep the clickable views so
 * their listeners can still be removed after the fragment's own fields are cleared. Each instance
 * must be unbound once, after construction.
 */
package cn.cynevik.assistant.android.ai.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public class AiHomeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private AiHomeFragment target;

    private View viewMasked;

    private View viewLongAsrDone;

    private View viewLottieVoice;

    private View viewLottieRecording;

    public AiHomeFragment_ViewBinding(final AiHomeFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the source view; the quoted text names
        // the field and handler so that failure points at the right binding.
        view = Utils.findRequiredView(source, R.id.masked, "field 'maskedView' and method 'onMaskedClick'");
        target.maskedView = view;
        viewMasked = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onMaskedClick();
            }
        });
        // The recycler view only fills a field and gets no click handler, so no reference to it is
        // saved for unbind.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_long_asr_done, "field 'tvLongAsrDone' and method 'onLongAsrDoneClick'");
        target.tvLongAsrDone = Utils.castView(view, R.id.tv_long_asr_done, "field 'tvLongAsrDone'", TextView.class);
        viewLongAsrDone = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onLongAsrDoneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.lottie_voice, "field 'lottieVoice' and method 'onVoiceClick'");
        target.lottieVoice = Utils.castView(view, R.id.lottie_voice, "field 'lottieVoice'", LottieAnimationView.class);
        viewLottieVoice = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onVoiceClick();
            }
        });
        // Both animation views call onVoiceClick, so a tap on the idle animation or on the
        // recording animation takes the same path in the fragment.
        view = Utils.findRequiredView(source, R.id.lottie_recording, "field 'lottieRecording' and method 'onVoiceClick'");
        target.lottieRecording = Utils.castView(view, R.id.lottie_recording, "field 'lottieRecording'", LottieAnimationView.class);
        viewLottieRecording = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onVoiceClick();
            }
        });
    }

    @Override
    public void unbind() {
        AiHomeFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding must be paired
        // with exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maskedView = null;
        target.recyclerView = null;
        target.tvLongAsrDone = null;
        target.lottieVoice = null;
        target.lottieRecording = null;

        // The anonymous listeners capture target, so detaching them stops the views from keeping
        // the fragment reachable after unbind.
        viewMasked.setOnClickListener(null);
        viewMasked = null;
        viewLongAsrDone.setOnClickListener(null);
        viewLongAsrDone = null;
        viewLottieVoice.setOnClickListener(null);
        viewLottieVoice = null;
        viewLottieRecording.setOnClickListener(null);
        viewLottieRecording = null;
        super.unbind();
    }
}
