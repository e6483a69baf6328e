/*
 * Creates timestamped .pcm recording paths under per-feature folders of the log directory, deletes
 * files, estimates the length of raw audio and encodes it to MP3. Each path getter goes through
 * buildRecordPath, which creates the folder when it is missing. The duration estimate and the
 * encoder both assume 16 kHz, 16-bit mono samples. convertPcmToMp3 reads these samples as
 * little-endian byte pairs through readPcmToShort and toShort.
 */
package app.voice;

import android.text.TextUtils;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.util.LogPaths;
import app.util.FileUtils;

public class AudioFileUtils {

    public static String getRecordDirectory() {
        return buildRecordPath("record/");
    }

    /**
     * Gives the log directory, then module, then the current milliseconds and .pcm, for example
     * <logdir>/record/<millis>.pcm, so module must end with a slash. Two calls in the same
     * millisecond with the same module get the same path.
     */
    private static String buildRecordPath(String module) {
        final String base = LogPaths.getLogDir() + "/" + module;
        final File dir = new File(base);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return base + String.valueOf(System.currentTimeMillis()) + ".pcm";
    }

    public static String getNotesRecordPath() {
        return buildRecordPath("notes/record/");
    }

    /**
     * A new recording path for a voice note; the same as getNotesRecordPath.
     */
    public static String createRecordPathForNotes() {
        return getNotesRecordPath();
    }

    public static String getTimeRecordPath() {
        return buildRecordPath("time/record/");
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        final File file = new File(filePath);
        return file.exists() && file.delete();
    }

    /**
     * Bytes times 8 is bits, and dividing by 16000 samples per second and 16 bits per sample gives
     * whole seconds, truncated: 320000 bytes gives 2560000 / 16000 / 16 = 10. A missing file gives
     * 0.
     */
    public static int getAudioDurationSeconds(File file) {
        if (file.exists()) {
            return (int) (((float) file.length() * 8) / 16000 / 16);
        }
        return 0;
    }

    public static boolean convertPcmToMp3(File pcmFile, File mp3File) {
        // The encoder is built before any file is opened, so each exit path below must close it.
        final AndroidLame androidLame = new LameBuilder()
                .setInSampleRate(16000)
                .setOutChannels(1)
                .setOutBitrate(128)
                .setOutSampleRate(16000)
                .setQuality(5)
                .setVbrMode(LameBuilder.VbrMode.VBR_DEFAUT)
                .setVbrQuality(5)
                .build();
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(pcmFile), 4 * 1024);
            outputStream = new BufferedOutputStream(new FileOutputStream(mp3File), 8 * 1024);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (inputStream != null) {
                FileUtils.closeQuietly(inputStream);
            }
            androidLame.close();
            return false;
        }
        final short[] buffer_in = new short[4 * 2048];
        final byte[] buffer_mp3 = new byte[27680];
        boolean isConvertSuccess = false;
        try {
            int read = 0;
            int write;
            int endWrite;
            // Stops when readPcmToShort returns 0 at end of stream; the same samples are passed as
            // left and right for the one output channel.
            while ((read = readPcmToShort(inputStream, buffer_in, buffer_in.length)) > 0) {
                write = androidLame.encode(buffer_in, buffer_in, read, buffer_mp3);
                if (write > 0) {
                    outputStream.write(buffer_mp3, 0, write);
                }
            }
            // Flush emits the frames the encoder still holds; the result becomes true only after
            // this write succeeds.
            endWrite = androidLame.flush(buffer_mp3);
            if (endWrite > 0) {
                outputStream.write(buffer_mp3, 0, endWrite);
            }
            androidLame.close();
            isConvertSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            androidLame.close();
        } finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
        }
        return isConvertSuccess;
    }

    /**
     * Reads up to size * 2 bytes and packs each pair into one sample, returning the sample count;
     * at end of stream read is -1, the loop does not run and 0 is returned.
     */
    private static int readPcmToShort(BufferedInputStream inputStream, short[] buffer_in, int size) throws IOException {
        final byte[] temp_buffer = new byte[size * 2];
        int read = inputStream.read(temp_buffer, 0, temp_buffer.length);
        int index = 0;
        for (int i = 0; i < read; i += 2)
            buffer_in[index++] = toShort(temp_buffer[i], temp_buffer[i + 1]);
        return index;
    }

    /**
     * Little-endian: a is the low byte and b the high byte, so 0x34, 0x12 gives 0x1234.
     */
    private static short toShort(byte a, byte b) {
        short out = 0;
        out |= (short) ((a & 0xFF) << 0);
        out |= (short) ((b & 0xFF) << 8);
        return out;
    }

}
