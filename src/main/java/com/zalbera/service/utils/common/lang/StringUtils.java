/*
 * Null-tolerant string helpers: equals treats two nulls as equal, and isEmpty counts null as
 * empty.
 */
package com.zalbera.service.utils.common.lang;

public class StringUtils {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
