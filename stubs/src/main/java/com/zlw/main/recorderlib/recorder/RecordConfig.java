// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib), which no registry here serves: format, sample
// rate, sample encoding and channels of a recording.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

public class RecordConfig {

    public enum RecordFormat {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    public RecordFormat getFormat() {
        return format;
    }

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public int getEncodingConfig() {
        return encodingConfig;
    }

    /** An AudioFormat.ENCODING_PCM_* value; 8 and 16 are taken as bits per sample. */
    public RecordConfig setEncodingConfig(int encodingConfig) {
        if (encodingConfig == 8) {
            this.encodingConfig = AudioFormat.ENCODING_PCM_8BIT;
        } else if (encodingConfig == 16) {
            this.encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
        } else {
            this.encodingConfig = encodingConfig;
        }
        return this;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public RecordConfig setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }
}
