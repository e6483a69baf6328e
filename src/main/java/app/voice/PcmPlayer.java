/*
 * Streams a raw 16 kHz, mono, 16-bit PCM file to an AudioTrack through one shared instance.
 * startPlayback stops whatever is current, creates and starts a new track, then copies the file
 * into it on an RxJava io thread; when the copy ends or fails, stopPlayback runs on the main
 * thread. stopPlayback disposes the copy, stops and releases the track under its lock, and
 * notifies the listener once before clearing it. play toggles playback for the same path and
 * switches for a different one.
 */
package app.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class PcmPlayer {

    private static PcmPlayer instance;

    private String currentPath;
    private PlayerListener listener;
    private AudioTrack audioTrack;
    private int bufferSize;

    private Disposable loadDisposable;

    public static PcmPlayer getInstance() {
        if (instance == null) {
            synchronized (PcmPlayer.class) {
                if (instance == null) {
                    instance = new PcmPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * stopPlayback runs first, so the old listener is told about the old path before both are
     * replaced.
     */
    private void startPlayback(String path, PlayerListener listener) {
        stopPlayback();
        createAudioTrack();
        currentPath = path;
        this.listener = listener;

        audioTrack.play();

        if (this.listener != null) {
            this.listener.onPlayStarted(currentPath);
        }

        // The loop keeps its own reference because stopPlayback nulls the field. It locks the
        // track and checks the play state before each write, so stopPlayback can stop the track
        // between writes and the loop then breaks.
        final AudioTrack track = audioTrack;
        loadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(path);
                    // bufferSize is in bytes, so each read takes up to twice the track's minimum
                    // buffer.
                    final byte[] buffer = new byte[bufferSize * 2];
                    int size;
                    while ((size = inputStream.read(buffer)) > 0) {
                        synchronized (track) {
                            if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) break;
                            track.write(buffer, 0, size);
                        }
                    }
                } finally {
                    if (inputStream != null) inputStream.close();
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        stopPlayback();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        stopPlayback();
                    }
                });

    }

    private AudioTrack createAudioTrack() {
        // The minimum buffer is computed with the same rate, channel mask and encoding that the
        // track is built with.
        bufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        return audioTrack;
    }

    public int getDurationSeconds(File file) {
        if (file.exists()) {
            // Same estimate as AudioFileUtils: 320000 bytes gives 10 seconds.
            return (int) (((float) file.length() * 8) / 16000 / 16);
        }
        return 0;
    }

    /**
     * The same path while playing stops; the same path while stopped starts again from the
     * beginning of the file; any other path stops the current one and starts the new one.
     */
    public void play(String filePath, PlayerListener listener) {
        if (currentPath != null && currentPath.equals(filePath)) {
            if (isPlaying()) {
                stopPlayback();
            } else {
                startPlayback(filePath, listener);
            }
        } else {
            startPlayback(filePath, listener);
        }
    }

    public void stopPlayback() {
        // Disposing first keeps a pending result of the finished copy from reaching the
        // subscriber, which would call stopPlayback again.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (audioTrack != null) {
            synchronized (audioTrack) {
                if (isPlaying()) {
                    audioTrack.stop();
                }
                audioTrack.release();
            }
            audioTrack = null;
        }
        // Clearing the listener means onPlayStopped fires once per start, even when stopPlayback
        // runs again.
        if (listener != null) {
            listener.onPlayStopped(currentPath);
            listener = null;
        }
    }

    public boolean isPlaying() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public interface PlayerListener {
        void onPlayStarted(String path);

        void onPlayStopped(String path);
    }

}
