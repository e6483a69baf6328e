/*
 * Runs a voice-driven AI home screen. Recognition callbacks from the base fragment turn speech
 * into chat bubbles and hand the text to an AiActionManager. A session starts from onVoiceClick,
 * and onAsrReady resets it. Partial results grow one bubble in place. In listening mode a final
 * result is appended to asrBuffer; otherwise it is mapped through mapKeyword and sent after a 1600
 * ms delay that a newer result or onPause cancels. The recording flag, currentMessage, asrBuffer
 * and pendingReply are the state these callbacks share. onActivityCreated builds the adapter and
 * attaches the presenter before it starts recognition.
 */
package cn.cynevik.assistant.android.ai.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ai.home.AiHomeAdapter;

import app.ai.AiItem;

import app.analytics.SoundPlayer;

import app.dialog.EditTextDialog;

import app.file.util.RecognizerParams;

import app.language.ThemeAttrs;

import app.voice.AudioFileUtils;

import app.voice.VoiceRecognitionFragment;

import ai.action.AiActionManager;

import ai.action.AiHomeCallback;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

public class AiHomeFragment extends VoiceRecognitionFragment implements View.OnClickListener, AiHomeCallback {
    @BindView(R.id.lottie_recording)
    LottieAnimationView lottieRecording;
    @BindView(R.id.lottie_voice)
    LottieAnimationView lottieVoice;
    @BindView(R.id.masked)
    View maskedView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_long_asr_done)
    TextView tvLongAsrDone;
    /**
     * The adapter reads this list directly. Each change here is followed by the matching notify
     * call so the RecyclerView stays in step.
     */
    private final List<AiItem> messages = new ArrayList<>();
    private final AiActionManager presenter = new AiActionManager();
    /**
     * modeNone, modeText and modeIdle are all 0, so they compare equal. Each new AiItem gets
     * modeNone for both of its mode arguments.
     */
    private final int modeNone = 0;
    private final int modeText = 0;
    private final int modeIdle = 0;
    private final int modeRecording = 1;
    private final int modeDone = 2;
    /**
     * Holds the listening-mode text confirmed so far. Partial results are shown after it, and
     * onAsrLongFinish passes it on whole. onAsrReady empties it at the start of each session.
     */
    private final StringBuilder asrBuffer = new StringBuilder();
    private AiHomeAdapter chatAdapter;
    /**
     * The bubble being filled in the current session. Null means the next partial result creates a
     * new bubble. Updates address it at the last list position.
     */
    private AiItem currentMessage;
    /**
     * Set by getRecogParams and returned by getOutFile. It is null until parameters are first
     * built.
     */
    private String outFilePath;
    /**
     * Kept so that a newer final result or onPause can remove the queued send before it runs.
     */
    private Runnable pendingReply;
    /**
     * Set by onVoiceClick and onAsrReady. It is cleared by onAsrExit, onMaskedClick and a second
     * voice click, and onVoiceClick reads it to decide between starting and cancelling.
     */
    private boolean recording = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ai_home;
    }

    @Override
    protected Map<String, Object> getRecogParams() {
        // Refreshed on every parameter build, so getOutFile reports the path for the most recent
        // session.
        outFilePath = AudioFileUtils.getRecordDirectory();
        Map<String, Object> params = AuthUtil.getParam();
        // Listening mode gets a different pid and an endpoint timeout of 0 instead of 1500.
        // Because the mode is read each time parameters are built, a change takes effect on the
        // next start.
        if (presenter.isListening()) {
            params.put("pid", RecognizerParams.getPid(1));
            params.put("vad.endpoint-timeout", 0);
        } else {
            params.put("pid", RecognizerParams.getPid(0));
            params.put("vad.endpoint-timeout", 1500);
        }
        // 设置可返回录音
        params.put("accept-audio-data", true);
        // 自定义保存路径
        params.put("outfile", outFilePath);
        return params;
    }

    private void renameMessage(AiItem item, int pos, DialogInterface d, String editText) {
        // The dialog closes on every submit. An empty or null text leaves the item and the
        // presenter untouched, so a message cannot be renamed to blank.
        d.dismiss();
        if (!TextUtils.isEmpty(editText)) {
            item.setText(editText);
            presenter.startEditing(pos, item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Undoes the attach made in onActivityCreated once the view is gone.
            presenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendingReply != null) {
            // Drops a queued send so it cannot run after the pause. This code discards the text
            // rather than sending it later.
            recyclerView.removeCallbacks(pendingReply);
            pendingReply = null;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touch slop in pixels for this device. Movement smaller than this between down and up
        // counts as a tap.
        final int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Compares the larger axis movement with the slop. With slop 8, down at
                        // (100,100) and up at (105,103) gives max(5,3)=5, less than 8, so it is a
                        // tap that ends the session. An up at (100,120) gives 20 and counts as a
                        // scroll.
                        if (Math.max(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY)) < touchSlop) {
                            onMaskedClick();
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling and item
                // clicks still work alongside the tap check.
                return false;
            }
        });
    }

    @Override
    public void onMessageLongClick(int position, AiItem item) {
        // 取消语音识别交互
        cancelRecognizer();

        // The dialog opens with the item's current text. A submit goes through renameMessage with
        // the position captured here.
        new EditTextDialog(getActivity()).setText(item.getText()).setOnSubmitListener((d, text) -> renameMessage(item, position, d, text)).show();
    }

    @Override
    public void onVoiceCancelled() {
        cancelRecognizer();
        updateRecordingView(false, true);
    }

    private void switchLottieAnimation(boolean active) {
        // iv is the animation to show: the recording one when active, the idle voice one
        // otherwise. The other animation is stopped and hidden.
        LottieAnimationView iv = active ? lottieRecording : lottieVoice;
        if (active) {
            lottieVoice.cancelAnimation();
            lottieVoice.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            // Frames 0 to 60 play once as an intro. The listener below then loops frames 61 to 241
            // until the animations are switched again.
            iv.setMinAndMaxFrame(0, 60);
            iv.loop(false);
            // 监听第一段播放完毕
            iv.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 移除监听，避免重复触发
                    lottieRecording.removeAnimatorListener(this);

                    // Posting defers the loop restart until this end callback has returned,
                    // instead of restarting playback from inside it.
                    lottieRecording.post(this::playLoopSegment);
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }

                private void playLoopSegment() {
                    // Guards against the view field being null by the time the posted task runs.
                    if (lottieRecording != null) {
                        lottieRecording.setMinAndMaxFrame(61, 241);
                        lottieRecording.loop(true);
                        lottieRecording.playAnimation();
                    }
                }
            });

            iv.playAnimation();
        } else {
            // Mirrors the active branch for the idle voice animation, with the same 0 to 60 intro
            // and 61 to 241 loop.
            lottieRecording.cancelAnimation();
            lottieRecording.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setMinAndMaxFrame(0, 60);
            iv.loop(false);
            iv.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 移除监听，避免重复触发
                    lottieVoice.removeAnimatorListener(this);

                    lottieVoice.post(this::playLoopSegment);
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                private void playLoopSegment() {
                    if (lottieVoice != null) {
                        lottieVoice.setMinAndMaxFrame(61, 241);
                        lottieVoice.loop(true);
                        lottieVoice.playAnimation();
                    }
                }
            });
            iv.playAnimation();
        }
    }

    private void updateRecordingView(boolean active, boolean clearList) {
        // Skips the full refresh when there is nothing to clear.
        if (clearList && !messages.isEmpty()) {
            messages.clear();
            chatAdapter.notifyDataSetChanged();
        }
        if (active) {
            switchLottieAnimation(true);
            maskedView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the mask and list also hides any bubbles that were kept because clearList was
            // false.
            maskedView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            switchLottieAnimation(false);
        }

    }

    @Override
    public void onAsrExit() {
        // Returns the animation to idle and hides the done button, but leaves the mask, list and
        // bubbles visible.
        super.onAsrExit();
        switchLottieAnimation(false);
        tvLongAsrDone.setVisibility(View.GONE);
        recording = false;
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        if (results != null && results.length > 0) {
            String v = "";
            // 识别结果去除标点符号
            v = results[0].replaceAll("[，。,.]", "");

            // In listening mode each final segment is appended and the bubble shows the whole
            // buffer. Otherwise only this segment is used, after mapKeyword.
            if (presenter.isListening()) {
                v = asrBuffer.append(v).toString();
            } else {
                v = presenter.mapKeyword(v);
            }

            if (currentMessage != null) {
                currentMessage.setText(v);
                // Uses the last position because currentMessage is the bubble that
                // onAsrPartialResult added most recently.
                chatAdapter.notifyItemChanged(messages.size() - 1, currentMessage);
            }
            if (!presenter.isListening()) {
                // Cancels a send still waiting from an earlier final result, so only the newest is
                // sent. Results at 0 ms and 1000 ms lead to one send at 2600 ms.
                recyclerView.removeCallbacks(pendingReply);
                // A separate variable for the lambda to capture, since v is reassigned above and
                // Java requires captured locals to be effectively final.
                String finalV = v;
                pendingReply = () -> sendText(finalV);
                recyclerView.postDelayed(pendingReply, 1600);
            }
        }
    }

    private void sendText(String text) {
        // The delayed send may run late, so it is skipped when recyclerView or getActivity() is null.
        if (presenter != null && recyclerView != null && getActivity() != null) {
            presenter.acceptInput(getActivity(), text);
        }
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);
        // A recognition error hides the session views and clears the bubbles.
        updateRecordingView(false, true);
    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        // Passes the whole buffer to the presenter: every final segment of the listening session,
        // joined without separators.
        presenter.onSpeechText(asrBuffer.toString());
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        if (results != null && results.length > 0) {
            String v = "";
            // 识别结果去除标点符号
            v = results[0].replaceAll("[，。,.]", "");

            // Shows confirmed listening-mode text before the live partial, e.g. buffer "hello"
            // plus partial "world" shows "helloworld". The buffer only grows in listening mode.
            v = asrBuffer.toString() + v;
            if (currentMessage != null) {
                // 原地修改并刷新
                currentMessage.setText(v);
                chatAdapter.notifyItemChanged(messages.size() - 1, currentMessage);
            } else {
                // The first partial of a session creates the bubble and scrolls to it. Later
                // partials reuse it until onAsrReady resets currentMessage.
                currentMessage = new AiItem(v, modeNone, modeNone);
                messages.add(currentMessage);
                chatAdapter.notifyItemInserted(messages.size() - 1);
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        }
    }

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        SoundPlayer.getInstance().playAiActive();
        switchLottieAnimation(true);
        recording = true;
        // Resetting here makes the next partial start a new bubble instead of overwriting the
        // previous session's last bubble.
        currentMessage = null;
        if (asrBuffer.length() > 0) {
            asrBuffer.delete(0, asrBuffer.length());
        }
        presenter.showPrompt();
        // In listening mode the done button appears so the user can stop the session through
        // onLongAsrDoneClick.
        if (presenter.isListening()) {
            tvLongAsrDone.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void onLongAsrDoneClick() {
        // Stops rather than cancels recognition, and hides the button at once.
        stopRecognizer();
        tvLongAsrDone.setVisibility(View.GONE);
    }

    @OnClick
    public void onMaskedClick() {
        // Same teardown as a second voice click: cancel recognition, hide the mask and list, clear
        // the bubbles and clear the recording flag.
        cancelRecognizer();
        updateRecordingView(false, true);
        recording = false;
    }

    @OnClick
    public void onVoiceClick() {
        // The first click starts a session with a cleared list and the next one cancels it.
        // recording is set before restartRecognizer, so a quick second click cancels instead of
        // starting again.
        if (!recording) {
            recording = true;
            updateRecordingView(true, true);
            restartRecognizer();
        } else {
            cancelRecognizer();
            updateRecordingView(false, true);
            recording = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must give recycler_view a LinearLayoutManager or this cast fails.
        // stackFromEnd keeps new bubbles at the bottom.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        manager.setStackFromEnd(true);
        // The adapter is built and the presenter attached before onVoiceClick starts recognition,
        // because the result callbacks notify chatAdapter.
        chatAdapter = new AiHomeAdapter(messages);
        chatAdapter.bindToRecyclerView(recyclerView);
        presenter.attach(chatAdapter, recyclerView, getActivity(), this);
        // Opens the screen directly into a session, since recording starts out false.
        onVoiceClick();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public String getOutFile() {
        // Null until getRecogParams has run once.
        return outFilePath;
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String tag) {
        // Turns light status bar mode off and returns true without calling the super method.
        AppUtils.setLightStatusBar(getActivity(), false);
        return true;
    }

    @Override
    public void onRestartVoice() {
        // AiHomeCallback hook, reached through the this passed to presenter.attach. It restarts
        // recognition but does not change recording or the views.
        restartRecognizer();
    }
}
