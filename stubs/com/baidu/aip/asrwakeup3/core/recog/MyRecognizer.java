// Stand-in for Baidu's speech recognizer (no registry serves it; the speech engine and the
// microphone are not rebuilt): a microphone that hears only the words hear() gives it, one call of
// its own as a user's speech, in the session listening then or else in the next one. A session
// reports on the main thread as the engine does: ready, begin, each sentence's words as partial
// results (one a character, CHAR_MILLIS each) and its final result, then end, finish and exit;
// with "vad.endpoint-timeout" 0 (long speech) it listens until stop(), which ends with
// onAsrLongFinish. The recording is silent 16 kHz 16-bit mono PCM, written to the params'
// "outfile" as the session goes, as long as it. Nothing heard ends with the no-speech error.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyRecognizer {
    /** How long one spoken character lasts. */
    public static final long CHAR_MILLIS = 250;
    /** How long a session waits for speech before it gives up with the no-speech error. */
    public static final long NO_SPEECH_MILLIS = 5000;
    private static final List<String> spoken = new ArrayList<>();
    private static MyRecognizer instance;
    /** The recognizer whose session has the microphone. */
    private static MyRecognizer listening;
    private final IRecogListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;
    private boolean longSpeech;
    private String outfile;
    private long startedAt;
    /** The sentence being heard, as far as it was heard, until its final result. */
    private String partial;
    private boolean heard;
    private boolean recording;
    /** When the speech heard so far ends, and the pause after it that ends short speech. */
    private long speechEnd;
    private long pause;
    private final Runnable timeout = this::end;

    private MyRecognizer(IRecogListener listener) {
        this.listener = listener;
    }

    /** The live recognizer of this listener; a released one, or another listener's, is replaced. */
    public static synchronized MyRecognizer requireInstance(Context context, IRecogListener listener) {
        if (instance == null || instance.released || instance.listener != listener) {
            instance = new MyRecognizer(listener);
        }
        return instance;
    }

    /**
     * What the user says, one sentence each: the session listening now hears it, else the next one
     * to start.
     */
    public static synchronized void hear(String... sentences) {
        if (listening != null) {
            listening.listen(Arrays.asList(sentences));
        } else {
            spoken.addAll(Arrays.asList(sentences));
        }
    }

    public void start(Map<String, Object> params) {
        if (listening != null) {
            listening.handler.removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);
        listening = this;
        outfile = (String) params.get("outfile");
        Object endpoint = params.get("vad.endpoint-timeout");
        longSpeech = Integer.valueOf(0).equals(endpoint);
        pause = endpoint instanceof Integer && (Integer) endpoint > 0 ? (Integer) endpoint : 800;
        startedAt = SystemClock.uptimeMillis();
        speechEnd = startedAt;
        partial = null;
        heard = false;
        recording = false;
        handler.post(() -> {
            record();
            listener.onAsrReady();
        });
        List<String> sentences;
        synchronized (MyRecognizer.class) {
            sentences = new ArrayList<>(spoken);
            spoken.clear();
        }
        if (sentences.isEmpty()) {
            handler.postDelayed(timeout, NO_SPEECH_MILLIS);
        } else {
            listen(sentences);
        }
    }

    /** Hears the sentences after what it is hearing now; short speech ends after the pause. */
    private void listen(List<String> sentences) {
        handler.removeCallbacks(timeout);
        long now = SystemClock.uptimeMillis();
        long at = Math.max(speechEnd - now, 0) + CHAR_MILLIS;
        if (speechEnd == startedAt) {
            handler.postDelayed(listener::onAsrBegin, at);
        }
        for (String sentence : sentences) {
            for (int i = 1; i <= sentence.length(); i++) {
                String part = sentence.substring(0, i);
                handler.postDelayed(() -> {
                    record();
                    partial = part;
                    listener.onAsrPartialResult(new String[]{part}, result("partial_result", part));
                }, at += CHAR_MILLIS);
            }
            handler.postDelayed(this::finalResult, at += CHAR_MILLIS);
        }
        speechEnd = now + at;
        if (!longSpeech) {
            handler.postDelayed(timeout, at + pause);
        }
    }

    private void finalResult() {
        record();
        listener.onAsrFinalResult(new String[]{partial}, result("final_result", partial));
        partial = null;
        heard = true;
    }

    /** Ends the session with what was heard, or with the no-speech error when nothing was. */
    private void end() {
        if (listening == this) {
            listening = null;
        }
        if (partial != null) {
            finalResult();
        }
        record();
        if (heard) {
            listener.onAsrEnd();
            listener.onAsrFinish(result("final_result", ""));
            if (longSpeech) {
                listener.onAsrLongFinish();
            }
        } else {
            listener.onAsrFinishError(3, 3101, "长时间未检测到人说话，请重新识别",
                    new RecogResult("{\"error\":3,\"sub_error\":3101}"));
        }
        listener.onAsrExit();
    }

    /** Records silence up to now, 32000 bytes a second, in the outfile, unless the app deleted it. */
    private void record() {
        if (outfile == null || recording && !new File(outfile).exists()) {
            return;
        }
        recording = true;
        try (RandomAccessFile out = new RandomAccessFile(outfile, "rw")) {
            out.setLength((SystemClock.uptimeMillis() - startedAt) * 32);
        } catch (IOException ignored) {
            // The engine records nothing where it can't write.
        }
    }

    private static RecogResult result(String type, String text) {
        return new RecogResult("{\"result_type\":\"" + type + "\",\"best_result\":\"" + text.replace("\"", "\\\"") + "\"}");
    }

    public void stop() {
        if (listening == this) {
            listening = null;
            handler.removeCallbacksAndMessages(null);
            handler.post(this::end);
        }
    }

    public void cancel() {
        if (listening == this) {
            listening = null;
            handler.removeCallbacksAndMessages(null);
            handler.post(() -> {
                record();
                listener.onAsrExit();
            });
        }
    }

    public void release() {
        if (listening == this) {
            listening = null;
        }
        handler.removeCallbacksAndMessages(null);
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
