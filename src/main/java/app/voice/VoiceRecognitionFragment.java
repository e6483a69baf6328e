/*
 * Abstract fragment that runs a speech recognizer with itself as the listener and leaves the
 * recognition parameters to subclasses. The recognizer is created in onActivityCreated, cancelled
 * in onPause and released in onDestroyView. startRecognizer creates a new recognizer when the
 * current one is missing or released, and restartRecognizer releases it and then starts again.
 * Volume events drive the two optional voice line views, error codes 1 and 2 show the
 * network_disconnect toast, and the other events only reach logRecogEvent.
 */
package app.voice;

import android.os.Bundle;
import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.view.VoiceLineView;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

import app.util.ToastUtils;

public abstract class VoiceRecognitionFragment extends BaseFragment implements IRecogListener {
    private MyRecognizer recognizer;

    private VoiceLineView leftVoiceLine;
    private VoiceLineView rightVoiceLine;


    /**
     * Called on every startRecognizer, so a subclass may return different parameters for each
     * start.
     */
    protected abstract Map<String, Object> getRecogParams();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the recognizer before the voice lines. Both line views are null-checked because
        // onViewCreated may not have found them in the layout.
        releaseRecognizer();

        if (leftVoiceLine != null) {
            leftVoiceLine.stop();
        }

        if (rightVoiceLine != null) {
            rightVoiceLine.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels rather than releases, so the same recognizer can be started again after resume;
        // startRecognizer reuses it while isReleased is false.
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * Requires that recognizer was already set by onActivityCreated or startRecognizer().
     */
    public void cancelRecognizer() {
        recognizer.cancel();
    }

    /**
     * Like cancelRecognizer, this requires a recognizer to have been set and calls it without a
     * null check.
     */
    public void stopRecognizer() {
        recognizer.stop();
    }

    public void restartRecognizer() {
        releaseRecognizer();
        // Start again only while getActivity() is non-null and not finishing. Otherwise the recognizer
        // stays released.
        if (getActivity() != null && !getActivity().isFinishing()) {
            startRecognizer();
        }
    }

    /**
     * The field still points to the released instance; startRecognizer detects this through
     * isReleased and creates a new one.
     */
    public void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.release();
        }
    }

    public void startRecognizer() {
        // Replace the recognizer if it is missing or was released, for example by
        // restartRecognizer() or onDestroyView.
        if (recognizer == null || recognizer.isReleased()) {
            // requireContext throws if the fragment is not attached.
            recognizer = MyRecognizer.requireInstance(requireContext(), this);
        }
        recognizer.start(getRecogParams());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Keeps the screen on while this view is shown; either line view may be null if the layout
        // lacks it.
        view.setKeepScreenOn(true);
        leftVoiceLine = view.findViewById(R.id.vl_left);
        rightVoiceLine = view.findViewById(R.id.vl_right);
    }

    /**
     * Raw audio chunks are not used here.
     */
    @Override
    public void onAsrAudio(byte[] bytes, int length, int energy) {

    }

    @Override
    public void onAsrBegin() {
        logRecogEvent("onAsrBegin");
    }

    @Override
    public void onAsrEnd() {
        logRecogEvent("onAsrEnd");
    }

    @Override
    public void onAsrExit() {
        logRecogEvent("onAsrExit");
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        logRecogEvent("onAsrFinalResult: " + recogResult.getOrigalJson());
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        logRecogEvent("onAsrFinish: " + recogResult.getOrigalJson());
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        logRecogEvent("onAsrFinishError: " + recogResult.getOrigalJson());
        // Only codes 1 and 2 show a toast; every other error is only passed to logRecogEvent.
        if (errorCode == 1 || errorCode == 2) {
            ToastUtils.showToastRes(getActivity(), R.string.network_disconnect);
        }
    }

    @Override
    public void onAsrLongFinish() {
        logRecogEvent("onAsrLongFinish");
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        logRecogEvent("onAsrOnlineNluResult: " + nluResult);
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        logRecogEvent("onAsrPartialResult: " + recogResult.getOrigalJson());
    }

    @Override
    public void onAsrReady() {
        logRecogEvent("onAsrReady");
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        // Both lines get the same percentage; the raw volume value is ignored.
        if (leftVoiceLine != null) {
            leftVoiceLine.setVolume(volumePercent);
        }
        if (rightVoiceLine != null) {
            rightVoiceLine.setVolume(volumePercent);
        }
    }

    @Override
    public void onOfflineLoaded() {
        logRecogEvent("onOfflineLoaded");
    }

    @Override
    public void onOfflineUnLoaded() {
        logRecogEvent("onOfflineUnLoaded");
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Binds a recognizer with this fragment as listener, so cancel and stop can be called
        // before startRecognizer has run.
        recognizer = MyRecognizer.requireInstance(requireContext(), this);
    }

    private void logRecogEvent(String log) {
        // Intentionally empty: recognition events are not logged.
    }

}
