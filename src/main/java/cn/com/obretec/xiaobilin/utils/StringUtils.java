/*
 * Null-tolerant string helpers: a blank test, an equality test, and masking of a character range
 * with asterisks.
 */
package cn.com.obretec.xiaobilin.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 把 [start, end) 之间的字符替换为 *，如 getStarString("13812345678", 3, 7) 得到 "138****5678"
     */
    public static String getStarString(String content, int start, int end) {
        // Invalid ranges return the input unchanged. An end past the length is clamped, so
        // getStarString("abcd", 2, 10) gives "ab**".
        if (content == null || start < 0 || start >= content.length() || end <= start) {
            return content;
        }
        int last = Math.min(end, content.length());
        StringBuilder sb = new StringBuilder(content.substring(0, start));
        for (int i = start; i < last; i++) {
            sb.append('*');
        }
        sb.append(content.substring(last));
        return sb.toString();
    }
}
