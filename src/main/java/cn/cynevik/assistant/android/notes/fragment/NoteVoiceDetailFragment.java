/*
 * Shows a voice note and plays its recording. onNoteLoaded reads the voice attachment, displays
 * its total length and resets the counter. A tap starts playback through the shared AudioPlayer,
 * and a Timer then counts elapsed seconds into the current-time label and progress bar until the
 * player reports a playback change. The count, the timer and the UI are updated on the main thread
 * through posts to durationTv.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;

import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;

import app.voice.AudioFileUtils;
import app.voice.AudioPlayer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.goal.cache.PageUtils;

public class NoteVoiceDetailFragment extends NoteDetailFragment {
    @BindView(R.id.current)
    TextView currentTv;
    @BindView(R.id.duration)
    TextView durationTv;
    @BindView(R.id.iv_voice)
    ImageView playBtn;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    /**
     * Holds the one live counting timer; startTimer and stopTimer replace or clear it.
     */
    private Timer timer;
    private String voicePath;
    /**
     * Seconds counted since playback started; reset to 0 when a note loads and when playback
     * changes.
     */
    private int elapsedSeconds;

    private String formatDuration(int duration) {
        return PageUtils.formatDuration(duration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_frag_voice_detail;
    }

    private void startTimer() {
        // Cancelling the previous timer first keeps the count from advancing twice per second.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Captured so a tick already posted from a cancelled timer can recognise that it is stale.
        final Timer current = timer;
        // The count starts after one second and then ticks each second. It runs on the timer
        // thread, so the count and UI updates are posted to durationTv.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Read once because unbinding can set the field to null while the timer is
                // running.
                TextView tv = durationTv;
                if (tv != null) {
                    tv.post(() -> updateProgressUi());
                }
            }

            private void updateProgressUi() {
                // Once the timer has been replaced or stopped, ticks already queued are ignored,
                // so the count does not advance after a reset.
                if (timer != current) return;
                ++elapsedSeconds;
                updateProgress(elapsedSeconds);
            }
        }, 1000L, 1000L);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void updateProgress(int elapsedSeconds) {
        if (currentTv != null) {
            currentTv.setText(formatDuration(elapsedSeconds));
        }
        if (progressBar != null) {
            // The progress bar receives whole seconds, the same unit as the count.
            progressBar.setProgress(elapsedSeconds);
        }
    }

    @Override
    public void onNoteLoaded(Long groupId, NoteDetail host) {
        super.onNoteLoaded(groupId, host);
        if (durationTv != null) {
            // The note is expected to have a voice attachment; its file gives the total length in
            // seconds, and its path is kept for playback.
            NoteAttachmentEntity item = host.getVoiceAttachment();
            File file = new File(item.getFile_path());
            durationTv.setText(formatDuration(AudioFileUtils.getAudioDurationSeconds(file)));
            voicePath = item.getFile_path();
            elapsedSeconds = 0;
            updateProgress(elapsedSeconds);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The note id comes from the "id" argument, defaulting to 0 when the argument is
            // absent.
            noteId = getArguments().getLong("id", 0L);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the shared player when the view goes away, before the bindings are cleared.
        AudioPlayer.getInstance().release();
        super.onDestroyView();
    }

    @OnClick
    public void onVoiceClick() {
        // The player reports its own progress, but the count is driven by this fragment's timer
        // instead.
        AudioPlayer.getInstance().play(voicePath, new AudioPlayer.PlaybackCallback() {
            @Override
            public void onPlayStarted(String path, int totalSeconds) {
                if (playBtn != null) {
                    playBtn.setImageResource(R.drawable.btn_recordplay_pause);
                }
                startTimer();
            }

            @Override
            public void onProgress(String path, int currentSeconds) {
            }

            @Override
            public void onPlayingChanged(String path, boolean isPause) {
                if (playBtn != null) {
                    playBtn.setImageResource(R.drawable.btn_recordplay_start);
                }
                stopTimer();
                elapsedSeconds = 0;
                updateProgress(elapsedSeconds);
            }
        });
    }
}
