/*
 * Static helpers for building and reading byte sequences. byteListTobyte joins a list of arrays in
 * list order. intToBytes and bytesToInt convert between an int and its 4-byte big-endian form, so
 * intToBytes output can be added to such a list and read back with bytesToInt.
 */
package com.zalbera.service.net.socket.util;

import java.util.List;

/**
 * 用于将以下格式的字节列表合并为一个byte[]<br>
 * 0X00 0X00 0X00 0X00 0X00 0X00 0X00 0X00 0X00 0X01 0X00 0X07 0X0B 0X64 0X69<br>
 * 
 */
public class NumberUtil {
    /*
      将字节数组列表按顺序合并为一个连续的byte[]，列表为null时返回null
      */
    public static byte[] byteListTobyte(List<byte[]> bl) {
        if (null != bl) {
            // A first pass sums the lengths so the result is allocated once; an empty list yields
            // a zero-length array.
            int n = 0;
            for (int i = 0; i < bl.size(); i++) {
                n += bl.get(i).length;
            }
            //所有字节数组的总长度
            byte[] ret = new byte[n];
            int from = 0;
            for (int i = 0; i < bl.size(); i++) {
                byte[] ba = bl.get(i);
                System.arraycopy(ba, 0, ret, from, ba.length);
                from += ba.length;
            }
            return ret;
        } else {
            return null;
        }
    }
    /*  从byte[]型的字节流中前4个Byte(大端序)，读取int型数值 	*/

    public static int bytesToInt(byte[] bb) {
        // Masking each byte with 0xff stops sign extension; e.g. {0x00,0x00,0x01,0x02} gives 258,
        // and only the first four bytes are read.
        return ((((int) bb[0] & 0xff) << 24) | (((int) bb[1] & 0xff) << 16)
                | (((int) bb[2] & 0xff) << 8) | (int) bb[3] & 0xff);
    }
    /* 将int型数值以4个byte(大端序)的形式保存，用于组装字节列表 */
    public static byte[] intToBytes(int i) {
        byte[] bb = new byte[4];
        // Example: 258 becomes {0x00,0x00,0x01,0x02}, the lowest byte going to index 3.
        bb[3] = (byte) (i & 0xff);
        bb[2] = (byte) ((i >> 8) & 0xff);
        bb[1] = (byte) ((i >> 16) & 0xff);
        bb[0] = (byte) ((i >> 24) & 0xff);
        return bb;
    }
}
