/*
 * Writes a 16 kHz mono 16-bit PCM WAV file in three steps that must run in order. fopen truncates
 * the file and writes a 44-byte header with both size fields set to zero. fwrite appends raw
 * samples after the header. fclose patches the two sizes from the final file length and closes the
 * file. All multi-byte header numbers are little-endian, as WAV requires.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音 wav 文件 (16 kHz, 单声道, 16 位 PCM): fopen 写 44 字节文件头, fclose 补写长度
 */
public class LinceseFileUtils {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int HEADER_SIZE = 44;

    public static RandomAccessFile fopen(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Truncates any earlier file, so the header lands at offset 0 and no leftover bytes count
        // toward the data length.
        raf.setLength(0);
        // 16000 samples per second × 1 channel × 2 bytes = 32000 bytes per second.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        raf.writeBytes("RIFF");
        raf.writeInt(0);
        raf.writeBytes("WAVE");
        raf.writeBytes("fmt ");
        // RandomAccessFile writes big-endian, so each number is byte-reversed. Here 16 is the fmt
        // chunk size, and the short 1 that follows marks plain PCM.
        raf.writeInt(Integer.reverseBytes(16));
        raf.writeShort(Short.reverseBytes((short) 1));
        raf.writeShort(Short.reverseBytes((short) CHANNELS));
        raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        raf.writeInt(Integer.reverseBytes(byteRate));
        raf.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
        raf.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));
        raf.writeBytes("data");
        raf.writeInt(0);
        return raf;
    }

    /**
     * Writes at the current position, which after fopen is right behind the header; seeking
     * elsewhere before fclose would overwrite header or samples.
     */
    public static void fwrite(RandomAccessFile raf, byte[] data, int offset, int length) throws IOException {
        raf.write(data, offset, length);
    }

    public static void fclose(RandomAccessFile raf) throws IOException {
        try {
            // Every byte past the 44-byte header counts as audio. For example, one second of
            // samples makes a 32044-byte file, so offset 4 gets 32036 (the file size minus 8) and
            // offset 40 gets 32000.
            int dataLength = (int) (raf.length() - HEADER_SIZE);
            raf.seek(4);
            raf.writeInt(Integer.reverseBytes(dataLength + HEADER_SIZE - 8));
            raf.seek(40);
            raf.writeInt(Integer.reverseBytes(dataLength));
        } finally {
            // Closed in finally, so the handle is released even if patching the header throws.
            raf.close();
        }
    }
}
