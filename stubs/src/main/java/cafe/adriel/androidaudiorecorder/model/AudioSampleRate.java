// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder), which no registry here serves.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_8000(8000),
    HZ_48000(48000);

    final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
