package com.zalbera.service.utils.regex;

import java.util.regex.Pattern;

public class MarchesUtil {

    /** True when the whole of s matches regex; null s never matches. */
    public static boolean execMatches(String regex, String s) {
        return s != null && Pattern.compile(regex).matcher(s).matches();
    }
}
