package utils;

import android.app.Activity;

/**
 * Dictation for the note editor: text recognised from the user's voice goes to the listener, which
 * inserts it at the cursor. The editor screen creates it and releases it with its view; none of
 * the screens starts a dictation, so it only holds the listener until then.
 */
public class VoiceRecorder {
    private VoiceRecorderListener listener;

    public VoiceRecorder(Activity activity) {
    }

    public void setListener(VoiceRecorderListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    public interface VoiceRecorderListener {
        void insertText(String text);
    }
}
