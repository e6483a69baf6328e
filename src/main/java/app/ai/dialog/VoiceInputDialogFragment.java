/*
 * Shows a bottom-anchored dialog that records speech, turns recognition results into text in a
 * field, and publishes the final text as a SendEvent. The fragment only builds a VoiceInputDialog.
 * That dialog switches between two modes. In voice mode a 60-second countdown and the recognizer
 * run and typing is blocked. In text mode both stop and the field becomes editable. Recognizer
 * callbacks write into the field through a cached prefix (inputText) and the asrReady flag, so
 * partial results for one sentence replace each other while finished sentences are kept. Sending
 * non-blank text dismisses the dialog, which releases the recognizer and countdown, and then posts
 * the event.
 */
package app.ai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListenerAdapter;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import cn.cynevik.android.R;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import app.analytics.SoundPlayer;
import app.file.util.RecognizerParams;
import app.transition.TransitionHelper;
import app.voice.AudioFileUtils;

import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

/**
 * Host whose only job is to create the dialog below.
 */
public final class VoiceInputDialogFragment extends DialogFragment {

    /**
     * Payload carrying the text to send; subscribers reached through EventBusHelper read it with
     * getMessage.
     */
    public static final class SendEvent {

        public static final class Companion {

            /**
             * Wraps the message in a new SendEvent and hands it to EventBusHelper; callers reach
             * this through the shared SendEvent.companion instance.
             */
            public final void post(String message) {
                EventBusHelper.postEvent(new SendEvent(message));
            }

            private Companion() {
            }
        }
        private final String message;
        public static final Companion companion = new Companion();

        public SendEvent(String message) {
            this.message = message;
        }

        public final String getMessage() {
            return this.message;
        }

    }
    /**
     * One layout drives both modes: showVoiceInputMode and showTextInputMode toggle groups and
     * buttons, and start or stop the recognizer and countdown together.
     */
    public static final class VoiceInputDialog extends CyneVikBaseDialog {
        private ConstraintLayout voiceInputRoot;
        private Group groupVoiceIcon;
        private Group groupSendButton;
        private TextView tvCountDown;
        private EditText etInput;
        private ImageButton ibVoiceSend;
        private TextView tvComplete;
        private TextView tvVoiceCancel;
        private ImageButton ibEditSend;
        private TextView tvRerecord;
        private TextView tvEditCancel;
        /**
         * Replaced by a fresh instance when startRecognizer finds it released; leaving voice mode
         * only stops it.
         */
        private MyRecognizer recognizer;
        private IRecogListenerAdapter recogListener;
        /**
         * Output file of the current recording, set again by each start and deleted when the
         * recognizer exits.
         */
        private String voiceOutPath;
        // Set when the next partial result starts a new sentence, so the current text is cached first
        private boolean asrReady;
        private Disposable countDownDisposable;
        /**
         * Text kept from finished sentences; each partial result is appended to this value, not to
         * what the field shows.
         */
        private String inputText = "";
        /**
         * The field's own key listener, saved before voice mode sets it to null so that text mode
         * can restore typing.
         */
        private KeyListener defaultKeyListener;
        /**
         * Length of one voice session, also shown as the label before the first tick.
         */
        private final long countDownSeconds = 60L;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_ai_chat_voice_input);
            // Views must be bound before any later step reads them, and the key listener must be
            // saved before showVoiceInputMode nulls it.
            bindViews();
            initKeyListener();
            bindClickListeners();
            initRecognizer();
            // The dialog opens in voice mode, so recording starts as soon as it is created.
            showVoiceInputMode();
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // After this release, a later start must build a new recognizer, which startRecognizer
            // handles through isReleased.
            releaseRecognizer();
            disposeCountDown();
        }

        public VoiceInputDialog(Context context) {
            super(context);
            Window window = getWindow();
            if (window != null) {
                // Window features must be requested before content is set, which happens later in
                // onCreate.
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                int dp40 = AppUtils.dpToPx(40.0f);
                window.getDecorView().setPadding(dp40, 0, dp40, 0);
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                // A full-width bar at the bottom, inset
                // 40dp on each side by the decor padding.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }

        private final void stopRecognizer() {
            MyRecognizer myRecognizer = recognizer;
            myRecognizer.stop();
        }

        private final void startRecognizer() {
            MyRecognizer myRecognizer = recognizer;
            // A released instance is not reused; a new one is obtained with the same listener, so
            // callbacks keep working after rerecording.
            if (myRecognizer.isReleased()) {
                MyRecognizer requireInstance = MyRecognizer.requireInstance(getContext().getApplicationContext(), recogListener);
                recognizer = requireInstance;
            }
            MyRecognizer myRecognizer2 = recognizer;
            // Each start builds fresh params and therefore a fresh output path.
            myRecognizer2.start(buildRecognizerParams());
        }

        private final void releaseRecognizer() {
            MyRecognizer myRecognizer = recognizer;
            myRecognizer.release();
        }

        private final void disposeCountDown() {
            Disposable disposable = countDownDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }

        private final void bindViews() {
            voiceInputRoot = (ConstraintLayout) findViewById(R.id.voice_input_root);
            groupVoiceIcon = (Group) findViewById(R.id.group_voice_icon);
            groupSendButton = (Group) findViewById(R.id.group_send_button);
            tvCountDown = (TextView) findViewById(R.id.tv_count_down);
            etInput = (EditText) findViewById(R.id.et_input);
            ibVoiceSend = (ImageButton) findViewById(R.id.ib_voice_send);
            tvComplete = (TextView) findViewById(R.id.tv_complete);
            tvVoiceCancel = (TextView) findViewById(R.id.tv_voice_cancel);
            ibEditSend = (ImageButton) findViewById(R.id.ib_edit_send);
            tvRerecord = (TextView) findViewById(R.id.tv_rerecord);
            tvEditCancel = (TextView) findViewById(R.id.tv_edit_cancel);
        }

        private final void initKeyListener() {
            TextView textView = tvCountDown;
            textView.setText(String.valueOf(countDownSeconds));
            EditText editText = etInput;
            defaultKeyListener = editText.getKeyListener();
        }

        private final void initRecognizer() {
            recogListener = new com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListenerAdapter() {
                @Override
                public void onAsrPartialResult(String[] results, RecogResult recogResult) {
                    if (results != null && results.length != 0) {

                        // On the first partial result after the recognizer is ready, or after a
                        // final result, the field is copied into inputText first. After
                        // showVoiceInputMode clears the field, this resets the prefix to empty and
                        // drops text from the earlier session.
                        if (asrReady) {
                            VoiceInputDialog.this.asrReady = false;
                            cacheInputText();
                        }
                        // Only the first candidate is used, with Chinese and ASCII commas and full
                        // stops removed. It replaces the previous partial because
                        // appendRecognizedText rebuilds the text from inputText.
                        appendRecognizedText(new kotlin.text.Regex("[，。,.]").replace(results[0], ""));
                    }
                }

                @Override
                public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                    if (results != null && results.length != 0) {

                        // Writes the final sentence and then caches the field so that the sentence
                        // is kept; setting asrReady makes the next sentence's first partial cache
                        // again before appending.
                        appendRecognizedText(new kotlin.text.Regex("[，。,.]").replace(results[0], ""));
                        VoiceInputDialog.this.cacheInputText();
                        asrReady = true;
                    }
                }

                @Override
                public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, RecogResult recogResult) {
                    // Codes 1 and 2 show the network-disconnect message, and any other code shows
                    // a generic failure toast; the mode and countdown are left unchanged.
                    if (errorCode == 1 || errorCode == 2) {
                        ToastUtils.showFailureToastRes(VoiceInputDialog.this.getContext(), R.string.network_disconnect);
                    } else {
                        ToastUtils.showFailureToast(VoiceInputDialog.this.getContext(), "抱歉！发生了未知错误。");
                    }
                }

                @Override
                public void onAsrLongFinish() {
                }

                @Override
                public void onAsrReady() {
                    SoundPlayer.getInstance().prepare();
                    // Marks that the next partial result begins a new sentence.
                    VoiceInputDialog.this.asrReady = true;
                }

                @Override
                public void onAsrExit() {
                    // Removes the recording written at voiceOutPath; text already in the field is
                    // not affected.
                    AudioFileUtils.deleteFile(voiceOutPath);
                }
            };
            MyRecognizer requireInstance = MyRecognizer.requireInstance(getContext().getApplicationContext(), recogListener);
            recognizer = requireInstance;
        }

        private final Map<String, Object> buildRecognizerParams() {
            String path = AudioFileUtils.createRecordPathForNotes();
            // Kept in the field so that onAsrExit can delete this file later.
            voiceOutPath = path;
            Map<String, Object> params = com.baidu.aip.asrwakeup3.core.util.AuthUtil.getParam();
            params.put("pid", RecognizerParams.getDevPid(2));
            params.put("vad.endpoint-timeout", 0);
            params.put("accept-audio-data", Boolean.FALSE);
            params.put("outfile", voiceOutPath);
            return params;
        }

        private final void startCountDown() {
            disposeCountDown();
            final long totalSeconds = countDownSeconds - 1L;
            // With 60 seconds, totalSeconds is 59, so ticks 0 to 58 arrive once per second,
            // starting after one second. The label shows 59, 58 … 1, following the 60 set by
            // showVoiceInputMode. Ticks are observed on the main thread because they touch views.
            io.reactivex.Observable observable = io.reactivex.Observable.intervalRange(0L, totalSeconds, 1000L, 1000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            io.reactivex.functions.Consumer onNext = tick -> {
                TextView textView = tvCountDown;
                textView.setText(String.valueOf(totalSeconds - (Long) tick));
            };
            // Errors are ignored
            io.reactivex.functions.Consumer onError = throwable -> {
            };
            // Completion, right after the last tick (about 59 s), switches to text mode just as
            // tapping the complete button does.
            countDownDisposable = observable.subscribe(onNext, onError, () -> showTextInputMode());
        }

        private final void appendRecognizedText(String text) {
            EditText editText = etInput;
            // Resetting to inputText before appending stops partials from piling up. Example: with
            // inputText "hi", partial "wor" shows "hiwor", and the next partial "world" shows
            // "hiworld", not "hiworworld".
            editText.setText(inputText);
            EditText editText2 = etInput;
            editText2.append(text);
            EditText editText3 = etInput;
            Editable currentText = editText3.getText();
            boolean hasText = currentText != null && !kotlin.text.StringsKt.isBlank(currentText);
            // 0 and 8 are View.VISIBLE and View.GONE, so the voice-mode send button shows only
            // while the field holds non-whitespace text.
            int targetVisibility = hasText ? 0 : 8;
            ImageButton imageButton = ibVoiceSend;
            // Returning when the visibility already matches avoids starting a transition on every
            // partial result.
            if (targetVisibility == imageButton.getVisibility()) {
                return;
            }
            ConstraintLayout constraintLayout = voiceInputRoot;
            TransitionHelper.beginDelayedTransition(constraintLayout);
            ImageButton imageButton2 = ibVoiceSend;
            imageButton2.setVisibility(targetVisibility);
        }

        private final void cacheInputText() {
            Editable text;
            EditText editText = etInput;
            // Null text is stored as empty, so inputText never holds null and later setText calls
            // receive a string.
            String inputText = ((text = editText.getText()) == null) ? null : text.toString();
            if (inputText == null) {
                inputText = "";
            }
            this.inputText = inputText;
        }

        private final void bindClickListeners() {
            ImageButton imageButton = ibVoiceSend;
            imageButton.setOnClickListener(v -> {
                sendInput();
            });
            TextView textView = tvComplete;
            textView.setOnClickListener(v1 -> {
                showTextInputMode();
            });
            TextView textView2 = tvVoiceCancel;
            textView2.setOnClickListener(v2 -> {
                dismiss();
            });
            ImageButton imageButton2 = ibEditSend;
            imageButton2.setOnClickListener(v3 -> {
                sendInput();
            });
            TextView textView3 = tvRerecord;
            textView3.setOnClickListener(v4 -> {
                showVoiceInputMode();
            });
            TextView textView4 = tvEditCancel;
            textView4.setOnClickListener(v5 -> {
                dismiss();
            });
        }

        private final void sendInput() {
            String input = getInputText();
            // Null, empty or whitespace-only text shows a prompt toast, and the dialog stays open.
            if (input == null || kotlin.text.StringsKt.isBlank(input)) {
                ToastUtils.showToast(getContext(), "请输入要发送的信息");
                return;
            }
            // The text is already captured, so dismissing first closes the dialog and releases the
            // recognizer before subscribers get the event.
            dismiss();
            SendEvent.companion.post(input);
        }

        private final void showVoiceInputMode() {
            TextView textView = tvCountDown;
            textView.setText(String.valueOf(countDownSeconds));
            EditText editText = etInput;
            // Clears only the visible text; inputText is reset when the first partial result
            // caches this empty field.
            editText.setText("");
            EditText editText2 = etInput;
            editText2.setHint("您请说…");
            EditText editText3 = etInput;
            // A null key listener blocks typing while speech is recorded.
            editText3.setKeyListener(null);
            EditText editText4 = etInput;
            editText4.clearFocus();
            // Starts the countdown before the recognizer; showTextInputMode and dismiss undo both
            // together.
            startVoiceRecognition();
            TextView textView2 = tvComplete;
            textView2.setVisibility(View.VISIBLE);
            TextView textView3 = tvVoiceCancel;
            textView3.setVisibility(View.VISIBLE);
            Group group = groupSendButton;
            group.setVisibility(View.GONE);
            ConstraintLayout constraintLayout = voiceInputRoot;
            // Starts a transition on the root so that the layout changes that follow are animated.
            TransitionHelper.beginDelayedTransition(constraintLayout);
            ImageButton imageButton = ibVoiceSend;
            imageButton.setVisibility(View.GONE);
            Group group2 = groupVoiceIcon;
            group2.setVisibility(View.VISIBLE);
        }

        private final void startVoiceRecognition() {
            startCountDown();
            startRecognizer();
        }

        private final void showTextInputMode() {
            // The recognizer is only stopped, not released, so rerecording can start the same
            // instance again.
            stopRecognizer();
            // Needed when the user taps complete early; when the countdown itself completes,
            // disposing it has no effect.
            disposeCountDown();
            EditText editText = etInput;
            editText.setHint("输入内容与AI聊天…");
            EditText editText2 = etInput;
            // Restores the saved listener so the recognized text can be edited by hand.
            editText2.setKeyListener(defaultKeyListener);
            EditText editText3 = etInput;
            editText3.requestFocus();
            ImageButton imageButton = ibVoiceSend;
            // The voice-mode send button is hidden here; groupSendButton provides the text-mode
            // send button instead.
            imageButton.setVisibility(View.GONE);
            TextView textView = tvComplete;
            textView.setVisibility(View.GONE);
            TextView textView2 = tvVoiceCancel;
            textView2.setVisibility(View.GONE);
            Group group = groupSendButton;
            group.setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayout = voiceInputRoot;
            TransitionHelper.beginDelayedTransition(constraintLayout);
            Group group2 = groupVoiceIcon;
            group2.setVisibility(View.GONE);
        }

        private final String getInputText() {
            EditText editText = etInput;
            Editable text = editText.getText();
            if (text == null) {
                return null;
            }
            return text.toString();
        }

    }

    public VoiceInputDialogFragment() {
        // Back presses and outside touches do not close the dialog, so closing is left to its
        // cancel and send buttons.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context requireContext = requireContext();
        // The framework shows and owns this dialog; its onCreate builds the layout and starts
        // recording.
        return new VoiceInputDialog(requireContext);
    }

}
