// Stand-in for the AndroidLame MP3 encoder (no registry serves it): the settings of an encoder.
package com.naman14.androidlame;

public class LameBuilder {
    public enum VbrMode {
        VBR_OFF, VBR_DEFAUT
    }

    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    int quality = 5;
    VbrMode vbrMode = VbrMode.VBR_OFF;

    public LameBuilder setInSampleRate(int sampleRate) {
        inSampleRate = sampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int channels) {
        outChannels = channels;
        return this;
    }

    public LameBuilder setOutBitrate(int bitrate) {
        outBitrate = bitrate;
        return this;
    }

    /** The MP3 keeps the input's sample rate, so this only has to agree with it. */
    public LameBuilder setOutSampleRate(int sampleRate) {
        if (sampleRate != inSampleRate) {
            throw new IllegalArgumentException("resampling is not supported: " + inSampleRate + " to " + sampleRate);
        }
        return this;
    }

    /** LAME's quality, 0 (best) to 9 (fastest). */
    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public LameBuilder setVbrMode(VbrMode mode) {
        vbrMode = mode;
        return this;
    }

    /** With VBR the bit rate follows the quality set by setQuality, so this one is not used. */
    public LameBuilder setVbrQuality(int quality) {
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
