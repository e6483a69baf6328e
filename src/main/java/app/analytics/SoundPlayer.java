/*
 * Plays short UI sound effects from bundled assets through one shared SoundPool. The constructor
 * starts loading every clip asynchronously and keeps the ids the pool returns. Each public play
 * method passes one of those ids to playSound or playSoundWithVolume, which do nothing while sound
 * is off. When the pool refuses a play (stream id 0), as it does before a clip has loaded, the
 * request is kept in a one-slot field and replayed from the load-complete listener. release drops
 * both the pool and the singleton.
 */
package app.analytics;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.cynevik.assistant.android.main.WMApplication;

import java.io.IOException;

import app.prefs2.AppPreferences;

public class SoundPlayer {

    private static SoundPlayer instance;

    private SoundPool soundPool;
    private boolean soundEnabled;

    /**
     * Single slot for a full-volume play that got no stream. A later refused play overwrites it,
     * so only the most recent one is retried.
     */
    private int pendingSoundId = -1;

    // sound waiting to be replayed with a custom volume once loaded
    private int loopingSoundId = -1;
    /**
     * Volume used when loopingSoundId is replayed; it is reset to 1 after the replay.
     */
    private float loopVolume = 1.0f;

    private int backgroundSoundId;
    private int doneSoundId;
    private int cancelSoundId;
    private int colorSelectSoundId;
    private int slideSoundId;
    private int pagerSwitchSoundId;
    private int aiActiveSoundId;
    private int msgBubbleSoundId;

    private int punchSucceedSoundId;
    private int punchFailSoundId;
    private int punchCancelSoundId;
    private int punchDetailSucceedSoundId;
    private int punchDetailCancelSoundId;

    private int wishlistDoneSoundId;
    private int wishlistStampSoundId;

    private SoundPlayer() {
        // With a limit of one stream, at most one sound plays at a time, on the music stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this::onSoundLoaded);
        // Read only once, here; later preference changes reach the player only through
        // setSoundEnabled.
        soundEnabled = AppPreferences.INSTANCE.isSoundOn();
        // Each load returns an id immediately while decoding continues in the background. If any
        // openFd throws, the loads after it are skipped and their id fields stay 0.
        try {
            AssetFileDescriptor fd;
            fd = WMApplication.getInstance().getAssets().openFd("sound/todo_done.ogg");
            doneSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/todo_cancel.ogg");
            cancelSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/color_select.ogg");
            colorSelectSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/background_img.ogg");
            backgroundSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/todo_slide.ogg");
            slideSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/home_pager_switch.ogg");
            pagerSwitchSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/ai_active.ogg");
            aiActiveSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/msg_bubble.ogg");
            msgBubbleSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/punch_succeed2.ogg");
            punchSucceedSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/punch_fail.ogg");
            punchFailSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/punch_cancel.ogg");
            punchCancelSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/punch_detail_succeed.ogg");
            punchDetailSucceedSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/punch_detail_cancel.ogg");
            punchDetailCancelSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/wishlist_done.ogg");
            wishlistDoneSoundId = soundPool.load(fd, 1);
            fd.close();
            fd = WMApplication.getInstance().getAssets().openFd("sound/wishlist_stamp.ogg");
            wishlistStampSoundId = soundPool.load(fd, 1);
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
    }

    /**
     * Created lazily, with double-checked locking on the class.
     */
    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * When a clip finishes loading and its id is the one waiting in a retry slot, the clip is
     * played and that slot is cleared. The status argument is not checked.
     */
    private void onSoundLoaded(SoundPool soundPool, int soundId, int status) {
        if (soundId == pendingSoundId) {
            playSound(pendingSoundId);
            pendingSoundId = -1;
        } else if (soundId == loopingSoundId) {
            playSoundWithVolume(loopingSoundId, loopVolume);
            loopingSoundId = -1;
            loopVolume = 1f;
        }
    }

    private void playSound(int soundId) {
        if (!soundEnabled) {
            return;
        }
        // Plays at full volume on both channels, priority 1, no loop, normal rate.
        int streamId = soundPool.play(soundId, 1, 1, 1, 0, 1F);
        if (streamId == 0) {
            // Sound might not be loaded yet (async issue), retry once it's loaded.
            pendingSoundId = soundId;
        }
    }

    /**
     * This path also checks soundEnabled.
     */
    private void playSoundWithVolume(int soundId, float volume) {
        if (!soundEnabled) {
            return;
        }
        // Works like playSound but applies the given volume to both channels. A refused play
        // stores both the id and the volume for the load callback.
        int streamId = soundPool.play(soundId, volume, volume, 1, 0, 1F);
        if (streamId == 0) {
            loopingSoundId = soundId;
            loopVolume = volume;
        }
    }

    public void playTodoDone() {
        playSound(doneSoundId);
    }

    /**
     * Uses 0.8 volume through the volume path, where playTodoDone uses full volume through the
     * plain path.
     */
    public void playTodoDoneSoft() {
        playSoundWithVolume(doneSoundId, 0.8f);
    }

    public void playPunchSucceed() {
        playSound(punchSucceedSoundId);
    }

    /**
     * Volume 1 is the same as playPunchSucceed; the only difference is which retry slot a refused
     * play uses.
     */
    public void playPunchSucceedLoud() {
        playSoundWithVolume(punchSucceedSoundId, 1f);
    }

    public void playPunchCancel() {
        playSound(punchCancelSoundId);
    }

    /**
     * As with playPunchSucceedLoud, volume 1 matches the plain path and only the retry slot
     * differs.
     */
    public void playPunchCancelLoud() {
        playSoundWithVolume(punchCancelSoundId, 1f);
    }

    public void playPunchFail() {
        playSound(punchFailSoundId);
    }

    public void playTodoCancel() {
        playSound(cancelSoundId);
    }

    public void playTodoCancelSoft() {
        playSoundWithVolume(cancelSoundId, 0.8f);
    }

    public void playColorSelect() {
        playSound(colorSelectSoundId);
    }

    public void playBackgroundImg() {
        playSound(backgroundSoundId);
    }

    public void playBackgroundLoop() {
        // Plays once (loop count 0), the same way as playBackgroundImg.
        playSound(backgroundSoundId);
    }

    /**
     * The sound of a plan sliding into the list when it is added (todo_slide).
     */
    public void playAddSound() {
        playSound(slideSoundId);
    }

    public void playPagerSwitch() {
        playSound(pagerSwitchSoundId);
    }

    public void playMsgBubble() {
        playSound(msgBubbleSoundId);
    }

    public void playAiActive() {
        playSound(aiActiveSoundId);
    }

    public void playPunchDetailCancel() {
        playSound(punchDetailCancelSoundId);
    }

    public void playPunchDetailSucceed() {
        playSound(punchDetailSucceedSoundId);
    }

    /**
     * Frees the pool and clears the singleton, so the next getInstance builds a new player and
     * reloads every clip.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }

    /**
     * Takes effect on the next play call; a sound that is already playing is not stopped.
     */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void playWishlistDone() {
        playSound(wishlistDoneSoundId);
    }

    public void playWishlistStamp() {
        playSound(wishlistStampSoundId);
    }

}
