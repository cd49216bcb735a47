/*
 * Stateless helpers: URL linking in text, great-circle distance, display names for grade numbers
 * and role codes, a phone-number check, soft keyboard control, and an input filter that strips
 * special characters. The patterns and the grade table are built once as static constants and
 * shared by every call.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class BaseUtils {

    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    private static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"\\s]");
    /**
     * Index n-1 holds the name for grade n, covering 1 to 12.
     */
    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};

    /**
     * 当前应用的版本名
     */
    public static String GetVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 把文本中的网址变为可点击的链接
     */
    public static CharSequence formatUrlString(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        SpannableString sp = new SpannableString(content);
        Matcher matcher = URL_PATTERN.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            if (url.startsWith("www.")) {
                url = "http://" + url;
            }
            sp.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * 两个经纬度之间的距离，单位米
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // A radius in metres makes the result metres, using the haversine form on a sphere. One
        // degree of latitude apart at the same longitude gives about 111,319 m. Longitude comes
        // before latitude in the parameters.
        double earthRadius = 6378137.0;
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * earthRadius;
    }

    /**
     * 年级数字（1-12）转年级名称，其它值原样返回
     */
    public static String getGradeByNum(String num) {
        if (num == null) {
            return "";
        }
        try {
            // Whitespace is trimmed, so " 7 " maps to the seventh name; "13", "0" or non-numeric
            // text falls through and is returned unchanged.
            int n = Integer.parseInt(num.trim());
            if (n >= 1 && n <= GRADES.length) {
                return GRADES[n - 1];
            }
        } catch (NumberFormatException ignored) {
        }
        return num;
    }

    /**
     * 角色代码转显示名称
     */
    public static String getRole(String role) {
        if (role == null) {
            return "";
        }
        switch (role) {
            case "admin":
                return "管理员";
            case "classAdviser":
                return "班主任";
            case "teacher":
                return "老师";
            case "parent":
                return "家长";
            case "student":
                return "学生";
            default:
                // Unknown codes are returned unchanged; only null becomes "".
                return role;
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isPhone(String phone) {
        // After trimming, the input must be exactly 11 digits starting with 1, so a leading + or
        // country code fails.
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    /**
     * 禁止在输入框中输入特殊字符和空白
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                String kept = SPECIAL_CHAR_PATTERN.matcher(input).replaceAll("");
                // Returning null keeps the typed text as is; otherwise the stripped text replaces
                // it, so pasting "a b!" inserts "ab".
                return kept.equals(input) ? null : kept;
            }
        };
        // The new filter is appended to the existing ones, so earlier filters such as a length
        // limit stay in force.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
