// Stand-in for the AndroidLame MP3 encoder (no registry serves it): encodes 16-bit PCM to MP3 with the jump3r encoder, a Java port of LAME.
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class AndroidLame {
    private final LameEncoder encoder;
    private final int channels;

    AndroidLame(LameBuilder builder) {
        channels = builder.outChannels;
        AudioFormat pcm = new AudioFormat(builder.inSampleRate, 16, channels, true, false);
        encoder = new LameEncoder(pcm, builder.outBitrate,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                builder.quality, builder.vbrMode != LameBuilder.VbrMode.VBR_OFF);
    }

    /**
     * Encodes the first samples of each channel (right is read only for two channels) and returns
     * the number of MP3 bytes written to mp3buf.
     */
    public int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        int k = 0;
        for (int i = 0; i < samples; i++) {
            k = put(pcm, k, left[i]);
            if (channels == 2) {
                k = put(pcm, k, right[i]);
            }
        }
        int written = 0;
        int chunk = encoder.getPCMBufferSize();
        byte[] out = new byte[encoder.getMP3BufferSize()];
        for (int off = 0; off < pcm.length; off += chunk) {
            int n = encoder.encodeBuffer(pcm, off, Math.min(chunk, pcm.length - off), out);
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    private static int put(byte[] pcm, int k, short sample) {
        pcm[k] = (byte) sample;
        pcm[k + 1] = (byte) (sample >> 8);
        return k + 2;
    }

    /** Writes the frames still buffered and returns their byte count. */
    public int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public void close() {
        encoder.close();
    }
}
