/*
 * Shows a markdown note that carries a voice recording and plays that recording. When the page
 * loads, onFolderLoaded reads the attachment path and duration into the duration label and the
 * progress bar's maximum; a tap on the play button then uses PcmPlayer for .pcm files and
 * AudioPlayer for others. During PCM playback the position comes from a once-a-second Timer held
 * in progressTimer and counted in currentSeconds, while AudioPlayer reports progress through its
 * callback. An empty path means the audio is not on the device, and a tap shows a dialog instead.
 * Both players are stopped when the view is destroyed.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.goal.cache.PageUtils;
import app.dialog3.CustomAlertDialog;
import app.prefs.AppSettings;
import app.voice.AudioPlayer;
import app.voice.PcmPlayer;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NoteMdVoiceDetailFragment extends NoteMarkdownPageFragment {

    @BindView(R.id.iv_voice)
    ImageView playBtn;
    @BindView(R.id.voice_progress)
    ProgressBar voiceProgressBar;
    @BindView(R.id.duration)
    TextView durationTv;
    @BindView(R.id.current)
    TextView currentTv;
    @BindView(R.id.voice_bar)
    View voicePlayBar;
    /**
     * Empty until a page loads and when the note has no voice attachment; onVoiceClick treats
     * empty as not yet synced.
     */
    private String filePath;
    /**
     * At most one timer is kept: startTimer cancels the previous one before creating another, and
     * stopTimer clears the field.
     */
    private Timer progressTimer;
    /**
     * Seconds played in the current PCM playback, advanced by timer ticks and reset to 0 on stop
     * and on page load.
     */
    private int currentSeconds = 0;

    /**
     * Arguments go in a Bundle rather than fields so the system can restore them when it
     * re-creates the fragment.
     */
    public static NoteMdVoiceDetailFragment newInstance(String key, String createNoteType, long id, String uuid, String ext, long cateId,
                                                        int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("create_note_type", createNoteType);
        bundle.putLong("id", id);
        bundle.putString("uuid", uuid);
        bundle.putString("ext", ext);
        bundle.putLong("cate_id", cateId);
        bundle.putInt("mode", mode);
        NoteMdVoiceDetailFragment fragment = new NoteMdVoiceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showNotSyncedDialog() {
        // The dialog text ends with the current mobile-network audio sync setting, shown as On or
        // Off.
        String syncState = this.syncSettings.isMobileNetworkAudioSyncEnabled() ? "On" : "Off";
        CustomAlertDialog.newBuilder(this.requireContext()).setOneButton(true).setGravity(Gravity.LEFT).setMessageText(
                "\u8be5\u97f3\u9891\u5c1a\u672a\u540c\u6b65\u5230\u672c\u8bbe\u5907\uff0c\u8bf7\u540c\u6b65\u540e\u64ad\u653e\u3002\uff08\u79fb\u52a8\u7f51\u7edc\u4e0b\u540c\u6b65\u97f3\u9891\uff1a" +
                        syncState + "\uff09").setPositiveButton(
                "\u786e\u5b9a", (dialog, which) -> {
                    dismissDialog(dialog, which);
                }
        ).show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Advances the shown position once per second while a PCM file plays.
    private void startTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        // Captures this run's timer so that ticks belonging to a cancelled timer can tell they are
        // stale.
        final Timer timer = progressTimer;
        // The first tick comes after one second, then one every second. Ticks run on the timer
        // thread, so the count and view update are posted to the UI thread.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TextView tv = durationTv;
                if (tv != null) {
                    tv.post(() -> updateProgress(currentSeconds));
                }
            }

            private void updateProgress(int seconds) {
                // A tick posted before cancel can still run on the UI thread afterwards; comparing
                // with the current timer drops it, so an old timer never advances the count of a
                // newer playback.
                if (progressTimer != timer) return;
                currentSeconds++;
                NoteMdVoiceDetailFragment.this.updateProgress(NoteMdVoiceDetailFragment.this.currentSeconds);
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Used by both players; onFolderLoaded sets the bar's maximum to the duration in seconds, so
     * values passed here are read on that scale.
     */
    private void updateProgress(int seconds) {
        if (currentTv != null) {
            currentTv.setText(formatDuration(seconds));
        }
        if (voiceProgressBar != null) {
            voiceProgressBar.setProgress(seconds);
        }
    }

    private String formatDuration(int seconds) {
        return PageUtils.formatDuration(seconds);
    }

    @Override
    public void onDestroyView() {
        // Stops both players before the parent tears down the views, so no playback continues once
        // the page is gone.
        PcmPlayer.getInstance().stopPlayback();
        AudioPlayer.getInstance().release();
        super.onDestroyView();
    }

    @Override
    public void onFolderLoaded(Long folderId, Page page) {
        super.onFolderLoaded(folderId, page);
        // Pages without content leave the voice bar as it was.
        if (page.note().getContent() == null) {
            return;
        }
        // Views are only present while bound; a load arriving without them skips the voice bar
        // entirely.
        if (this.durationTv != null) {
            PageAttachment voiceAttachment = page.note().getVoiceAttachment();
            String path;
            if (voiceAttachment != null) {
                path = voiceAttachment.getFilePath();
            } else {
                // An empty path is what onVoiceClick takes as audio not yet synced.
                path = "";
            }
            int duration = page.note().getVoiceDuration();
            // A stored duration of 0 on a .pcm file is replaced by one measured from the file; any
            // other format keeps 0 as both shown duration and bar maximum.
            if (duration == 0 && path != null && path.endsWith(".pcm")) {
                duration = PcmPlayer.getInstance().getDurationSeconds(new File(path));
            }
            this.durationTv.setText(this.formatDuration(duration));
            this.voiceProgressBar.setMax(duration);
            this.filePath = path;
            // Resets the position so a reloaded page starts from zero.
            currentSeconds = 0;
            updateProgress(0);
        }
    }

    @OnClick
    public void onVoiceClick() {
        if (TextUtils.isEmpty(this.filePath)) {
            this.showNotSyncedDialog();
        } else {
            // Audio focus is requested through AudioPlayer even when PcmPlayer does the playing.
            AudioPlayer.getInstance().requestAudioFocus();
            if (this.filePath.endsWith(".pcm")) {
                PcmPlayer.getInstance().play(this.filePath, new PcmPlayer.PlayerListener() {
                    @Override
                    public void onPlayStopped(String path) {
                        // View fields are null after unbind while player callbacks may still
                        // arrive, hence the checks here and in the other callbacks.
                        if (playBtn != null) {
                            playBtn.setImageResource(R.drawable.btn_recordplay_start);
                        }
                        // Stopping resets the shown position to 0, so the next play counts from
                        // the start.
                        stopTimer();
                        currentSeconds = 0;
                        updateProgress(currentSeconds);
                    }

                    @Override
                    public void onPlayStarted(String path) {
                        if (playBtn != null) {
                            playBtn.setImageResource(R.drawable.btn_recordplay_pause);
                        }
                        // For PCM playback the position shown comes only from the timer started
                        // here.
                        startTimer();
                    }
                });
            } else {
                AudioPlayer.getInstance().play(this.filePath, new AudioPlayer.PlaybackCallback() {
                    @Override
                    public void onPlayStarted(String path, int value) {
                        if (playBtn != null) {
                            playBtn.setImageResource(R.drawable.btn_recordplay_pause);
                        }
                    }

                    @Override
                    public void onProgress(String path, int progress) {
                        ProgressBar bar = voiceProgressBar;
                        if (bar != null) {
                            // Posted through the bar so the view update runs on the UI thread
                            // whichever thread the callback arrives on.
                            bar.post(() -> {
                                this.updateProgress(progress);
                            });
                        }

                    }

                    // Forwards to the fragment's updateProgress, which this same-named method
                    // hides inside the anonymous class.
                    private void updateProgress(int progress) {
                        NoteMdVoiceDetailFragment.this.updateProgress(progress);
                    }

                    @Override
                    public void onPlayingChanged(String path, boolean playing) {
                        if (playBtn != null) {
                            playBtn.setImageResource(R.drawable.btn_recordplay_start);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because showNotSyncedDialog reads the mobile-network sync setting from it.
        this.syncSettings = new AppSettings(this.getContext());
    }

    private AppSettings syncSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_markdown_voice;
    }

    @Override
    protected void onLockStateChanged(boolean locked) {
        super.onLockStateChanged(locked);
        // A locked note hides the whole voice bar, so the recording cannot be played until the
        // note is unlocked.
        this.voicePlayBar.setVisibility(locked ? View.GONE : View.VISIBLE);
    }
}
