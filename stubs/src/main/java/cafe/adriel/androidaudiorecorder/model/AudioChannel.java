// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder), which no registry here serves.
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    MONO(AudioFormat.CHANNEL_IN_MONO, 1),
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    final int channel;
    final int count;

    AudioChannel(int channel, int count) {
        this.channel = channel;
        this.count = count;
    }

    public int getChannel() {
        return channel;
    }

    public int getCount() {
        return count;
    }
}
