/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports start, progress
 * and pause or stop to a PlaybackCallback. play decides by the current path: with nothing loaded
 * it prepares and starts, the same path toggles pause and resume, and a new path stops the old
 * player before preparing the new one. A Timer thread reports the position about once a second
 * while holding the instance lock, which play, stopPlayback and release also take, so it does not
 * read a player that is being torn down. Losing audio focus pauses playback, but focus is only
 * requested or abandoned through the public focus methods, which play does not call.
 */
package app.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import cn.cynevik.assistant.android.main.WMApplication;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer = null;
    private String currentPath = null;
    private PlaybackCallback callback;

    /**
     * Only focusRequest is set on API 26 and above, and only focusListener below it; both focus
     * methods branch on the same check.
     */
    private AudioFocusRequest focusRequest;
    private AudioManager.OnAudioFocusChangeListener focusListener;


    private static AudioPlayer instance;

    private Timer progressTimer;

    private AudioPlayer() {
        initAudioFocus();
    }

    private void initAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(this::onFocusChangeApi26)
                    .build();
        } else {
            focusListener = this::onFocusChangeLegacy;
        }
    }

    /**
     * Lazily creates the single instance, checking both outside and inside the class lock.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private void onFocusChangeApi26(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isPlaying()) {
            pausePlayback();
        }
    }

    private void onFocusChangeLegacy(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * Stores path and callback, then prepares synchronously. If setting the source or preparing
     * throws IOException, the player is released and left null, so the following startPlayback
     * does nothing and the next play call prepares again, even for the same path.
     */
    private void prepare(String filePath, PlaybackCallback callback) {
        this.currentPath = filePath;
        this.callback = callback;
        this.mediaPlayer = new MediaPlayer();
        try {
            this.mediaPlayer.setDataSource(filePath);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    private void startProgressTimer() {
        if (progressTimer != null) progressTimer.cancel();
        progressTimer = new Timer();
        // Any earlier timer is cancelled first so only one runs; the first report comes 200 ms
        // after start, then one every 1000 ms.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (AudioPlayer.this) {
                    if (callback != null && mediaPlayer != null) {
                        callback.onProgress(currentPath, getCurrentSeconds());
                    }
                }
            }
        }, 200, 1000);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void abandonAudioFocus() {
        try {
            final AudioManager audioManager = (AudioManager) WMApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                } else {
                    //noinspection deprecation
                    audioManager.abandonAudioFocus(focusListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stopPlayback already nulls the player and sends the callback isPause false before the
     * callback is cleared.
     */
    public synchronized void release() {
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        callback = null;
        currentPath = null;
        abandonAudioFocus();
    }

    /**
     * Not synchronized, and the focus listeners call it too; it reports isPause true and keeps the
     * prepared player, so startPlayback resumes from the same position.
     */
    public void pausePlayback() {
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (callback != null) {
            callback.onPlayingChanged(currentPath, true);
        }
    }

    /**
     * The player stays prepared after completion, so playing the same path again calls
     * startPlayback, which starts over from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopProgressTimer();
        if (callback != null) {
            callback.onProgress(currentPath, getCurrentSeconds());
            callback.onPlayingChanged(currentPath, false);
        }
    }

    /**
     * In the same-path branch the callback argument is ignored, and the earlier callback keeps
     * receiving events. When switching paths, stopPlayback notifies the old callback before
     * prepare replaces it.
     */
    public synchronized void play(String filePath, PlaybackCallback callback) {
        if (currentPath == null || mediaPlayer == null) {
            prepare(filePath, callback);
            startPlayback();
        } else {
            if (currentPath.equals(filePath)) {
                if (isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            } else {
                stopPlayback();
                prepare(filePath, callback);
                startPlayback();
            }
        }
    }

    /**
     * True only when the system grants focus; a missing audio service counts as a failure.
     */
    public boolean requestAudioFocus() {
        int focusRequestResult = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        final AudioManager audioManager = (AudioManager) WMApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequestResult = audioManager.requestAudioFocus(focusRequest);
            } else {
                //noinspection deprecation
                focusRequestResult = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        return focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Duration and position are whole seconds by integer division, so 65400 ms is reported as 65.
     */
    public void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (callback != null) {
                callback.onPlayStarted(currentPath, getDurationSeconds());
            }
            startProgressTimer();
        }
    }

    public synchronized void stopPlayback() {
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (callback != null) {
            callback.onPlayingChanged(currentPath, false);
        }
    }

    private int getCurrentSeconds() {
        return mediaPlayer != null ? (mediaPlayer.getCurrentPosition() / 1000) : 0;
    }

    private int getDurationSeconds() {
        return mediaPlayer != null ? (mediaPlayer.getDuration() / 1000) : 0;
    }

    private boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not follow it with
     * onCompletion; stopPlayback releases the player and reports isPause false.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        stopPlayback();
        return true;
    }

    /**
     * isPause is true only when pausePlayback calls it; stop, error and completion pass false.
     */
    public interface PlaybackCallback {
        void onProgress(String filePath, int currentSeconds);

        void onPlayStarted(String filePath, int totalSeconds);

        void onPlayingChanged(String filePath, boolean isPause);
    }

}
