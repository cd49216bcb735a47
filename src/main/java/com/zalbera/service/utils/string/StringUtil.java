/*
 * Static string helpers: blank checks, entity escaping and unescaping, regex format checks for
 * email, IPv4 and MAC addresses through MarchesUtil, IPv4 zero padding and full-width to
 * half-width conversion. It also has a tokenizer, character counting and charset re-decoding. The
 * helpers are independent, except that ipFill relies on isIpAddr, isIpAddr relies on toInt, and
 * split2 delegates to splitWorker.
 */
package com.zalbera.service.utils.string;

import com.zalbera.service.utils.regex.MarchesUtil;

import java.util.Vector;

/**
 * 自定义字符串操作工具类
 * <p>
 * 自实现串操作的方法与第三方已实现的
 * </p>
 * 
 */
public class StringUtil {

    /**
     * <p>字符串中出现NPE框架处理不到的空值判断，如空字符串、空数组</p>
     * @param obj 需要判空的对象目标
     */
    public static boolean isNull(Object obj) {
        // A blank String such as "   " is null after trimming, and an empty String[] is null, but
        // {""} is not. Any other type, including an empty collection, returns false.
        if (obj == null)
            return true;
        else if (obj instanceof String[])
            return isNull((String[]) obj);
        else if (obj instanceof String)
            return isNull(obj.toString());
        else
            return false;
    }

    private static boolean isNull(String[] at) {
        if (at == null)
            return true;
        else
            return (at.length == 0) ? true : false;
    }

    private static boolean isNull(String s) {
        return ((s == null) || (s.trim().equals(""))) ? true : false;
    }

    /**
     * Null or "" gives 0; other values go through Integer.parseInt, so non-digit text throws
     * NumberFormatException. isIpAddr passes only digit strings that its regex has checked.
     */
    private static int toInt(Object obj) {
        int res = 0;

        if (obj == null || obj.equals(""))
            return res;
        else if (obj instanceof Object[])
            return toInt((Object[]) obj);
        else
            return Integer.parseInt(obj.toString()) + res;
    }

    /****************************************/
    /**
     * 对MARK信息进行转换的 反转换
     * @param src
     *            输入的MARK字符串
     * @return 返回可以插入到数据库或XML文件中的字符串
     * */
    public static String encodeString(String src) {
        // Null and "" both return ""; for example "a<b & 'c'" becomes "a&lt;b &amp;
        // &apos;c&apos;". replaceAll takes a regex, but none of these characters is special in
        // one.
        if (src == null || src.equals(""))
            return "";
        String dst = src;

        // "&" must be escaped first, otherwise the "&" in the entities added below would be
        // escaped again into "&amp;lt;".
        dst = dst.replaceAll("&", "&amp;");
        dst = dst.replaceAll("<", "&lt;");
        dst = dst.replaceAll(">", "&gt;");
        dst = dst.replaceAll("'", "&apos;");
        dst = dst.replaceAll("\"", "&quot;");

        return dst;
    }
    
    /****************************************/
    /**
     * 将MARK字符串转换成标准字符串
     * @param src
     *            输入的MARK字符串
     * @return 返回转换后的字符串
     * */
    public static String decodeString(String src) {
        // Null and "" both return "".
        if (src == null || src.equals(""))
            return "";

        String dst = src;

        // "&lt;" and "&gt;" become full-width ＜ and ＞ padded with spaces, not ASCII < and >, so
        // decoding does not reverse encodeString.
        dst = dst.replaceAll("&lt;", " ＜ ");
        dst = dst.replaceAll("&gt;", " ＞ ");
        dst = dst.replaceAll("&apos;", "'");
        dst = dst.replaceAll("&quot;", "\"");
        dst = dst.replaceAll("&ensp;", " ");
        dst = dst.replaceAll("&emsp;", "  ");
        // The "?" makes the semicolon optional, so both "&nbsp" and "&nbsp;" become one space; the
        // same holds for &copy and &reg.
        dst = dst.replaceAll("&nbsp;?", " ");
        dst = dst.replaceAll("&copy;?", "©");
        dst = dst.replaceAll("&reg;?", "®");
        dst = dst.replaceAll("™", "™");
        dst = dst.replaceAll("&times;", "×");
        dst = dst.replaceAll("&divide;", "÷");
        // "&amp;" is decoded after "&lt;" and the others, so "&amp;lt;" yields "&lt;" rather than
        // being decoded twice.
        dst = dst.replaceAll("&amp;", "&");
        return dst;
    }

    /****************************************/
    /**
     * 检测Email地址是否合法
     * @param email
     *            输入的EMAIL地址
     * @return 合法返回true，不合法返回false
     * */
    public static boolean isEmailAddr(String email) {
        return MarchesUtil.execMatches("^(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))@"
                + "([a-zA-Z0-9-]+[.])(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))$", email);
    }

    /****************************************/
    /**
     * 检测是否是一个合法的IPv4地址
     * @param ipaddr
     *            需要检测的IPV4格式地址
     * @return 合法返回true，不合法返回false
     * */
    public static boolean isIpAddr(String ipaddr) {
        // The regex allows each octet to be 0-255 without leading zeros, or the wildcard "*".
        if (!MarchesUtil.execMatches("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}"
                + "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$", ipaddr)) {
            return false;
        } else {
            // A wildcard octet "*" is checked as 0.
            String[] t = ipaddr.replace('*', '0').split("\\.");
            int a = toInt(t[0]);
            int b = toInt(t[1]);
            int c = toInt(t[2]);
            int d = toInt(t[3]);

            if (((a <= 223) && (a > 0) && (a != 127) && (b <= 255) && (b >= 0) && (c <= 255) && (c >= 0) && (d <= 255) && (d >= 0))
                    || ((a == 127) && (b == 0) && (c == 0) && (d == 1))) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /****************************************/
    /**
     * IPV4地址不足空位补零转换
     * @param ipaddr 列如：192.168.2.1
     * @return 不足空位补零为 192.168.002.001
     * */
    public static String ipFill(String ipaddr) {
        // Invalid input returns null; a 15-character address already has three digits in every
        // octet and is returned as-is.
        if (ipaddr == null) {
            return null;
        } else if (!isIpAddr(ipaddr)) {
            return null;
        } else if (ipaddr.length() == 15) {
            return ipaddr;
        } else {
            char[] ch = "000.000.000.000".toCharArray();
            for (int i = ipaddr.length() - 1, j = ch.length - 1; i >= 0 && j >= 0; i--, j--) {

                if (ipaddr.charAt(i) == '.' && ch[j] != '.') {
                    // y is the group index of j, and 4*y-1 is the dot slot before that group, so
                    // the skipped slots keep their zeros. When ch[j] is already a dot, the group
                    // was full and no jump is needed.
                    int y = j / 4;j = (4 * y) - 1;
                }
                
                ch[j] = ipaddr.charAt(i);
            }
            return new String(ch);
        }
    }

    /****************************************/
    /**
     * 检测是否是一个合法的MACAddress地址 (xx-xx-xx-xx-xx-xx)
     * 
     * @param macaddr
     *            需要检测的MACAddress格式地址
     * @return 合法返回true，不合法返回false
     * */
    public static boolean isMacAddr(String macaddr) {
        // Exactly six hex pairs joined by hyphens, in either case, such as "0A-1b-2C-3d-4E-5f";
        // colon-separated forms fail.
        return MarchesUtil.execMatches("^([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])"
                + "\\-([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])" + "\\-([0-9A-Fa-f][0-9A-Fa-f])\\-([0-9A-Fa-f][0-9A-Fa-f])$", macaddr);
    }

    /******************************************************************************
     * 全角转半角
     * 说明：全角空格为12288，半角空格为32，而其他全角字符（可见字符）对应半角
     *      全角与半角对应关系值相差65248；
     * 
     *****************************************************************************/
    public static String ToDBC(String input) {
        // Null input throws from toCharArray. For example, full-width 'Ａ' (U+FF21) minus 65248
        // gives 'A'.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {// 全角空格为12288
                c[i] = 32;// 半角空格为32
            } else if (c[i] > 0xFF00 && c[i] < 0xFF5F) {

                // 65281-65374是全角可见字符，33-126是半角可见字符
                c[i] -= 65248;
            }
        }
        return new String(c);
    }

    /********************************************************************
     * <p>
     * 根据特殊符号分割字符串，返回分割后的内容字符串数组。
     * </p>
     * <p>
     * 当匹配项在字符串中间则返回结果如下：
     * </p>
     * <p>
     * <code>
     *  String str = "192.168.2.1";<br/>
     *  String[] ar = StringUtil.split2( str, ".");<br/>
     * ----->  return ar[0] = "192", ar[1] = "168", ar[2] = "2", ar[3] = "1";
     * </code>
     * </p>
     * <p>
     * 当匹配项在字符串前后也存在时则返回结果如下：
     * </p>
     * <p>
     * <code>
     *  String str = "/192.168.2.1/";<br/>
     *  String[] ar = StringUtil.split2( str, "/");<br/>
     * ----->  return ar[0] = "192.168.2.1";
     * </code>
     * </p>
     * 
     ********************************************************************/
    public static String[] split2(String s, String delim) {
        // maxsplit -1 never equals the token counter, so there is no limit. Skipping is off, so
        // empty tokens are dropped: "a,,b" gives ["a","b"].
        return splitWorker(s, delim, -1, false);
    }

    /**
     * Null input returns null and "" returns {""}. A null delimiter splits on \r, \n and \t; one
     * character is compared directly; a longer delimiter must match as a whole string, and an
     * empty one never matches.
     */
    private static String[] splitWorker(String str, String delimiter, int maxsplit, boolean isSkipDelimiters) {

        if (str == null) {
            return null;
        }

        int strlen = str.length();

        if (strlen == 0) {
            return new String[] { "" };
        }

        Vector<String> splitStrings = new Vector<String>();

        int i = 0;
        int s2 = 0;
        // Set to 1 right after a cut at a delimiter. When isSkipDelimiters is true, a trailing
        // delimiter then adds a final empty token, so "a," gives ["a",""].
        int e3 = 0;
        // True once a non-delimiter character has been seen since the last cut. A delimiter emits
        // a token only when this is true or isSkipDelimiters is set, which is how empty tokens are
        // dropped.
        boolean isentered = false;
        // Counts tokens emitted plus one. When it reaches maxsplit, the rest of the string becomes
        // the last token, so maxsplit 2 on "a,b,c" gives ["a","b,c"].
        int numtokens = 1;

        if (delimiter == null) {

            // \r, \n and \t act as delimiters
            while (i < strlen) {
                if (str.charAt(i) == '\r' || str.charAt(i) == '\n' || str.charAt(i) == '\t') {
                    if (isentered || isSkipDelimiters) {
                        if (numtokens++ == maxsplit) {
                            i = strlen;
                            e3 = 0;
                        } else {
                            e3 = 1;
                        }
                        splitStrings.addElement(str.substring(s2, i));
                        isentered = false;
                    }

                    s2 = i + 1;
                    i = s2;
                } else {
                    i++;
                    isentered = true;
                    e3 = 0;
                }
            }

        } else {

            if (delimiter.length() == 1) {

                char delim = delimiter.charAt(0);

                while (i < strlen) {
                    if (str.charAt(i) == delim) {
                        if (isentered || isSkipDelimiters) {
                            if (numtokens++ == maxsplit) {
                                i = strlen;
                                e3 = 0;
                            } else {
                                e3 = 1;
                            }
                            splitStrings.addElement(str.substring(s2, i));
                            isentered = false;
                        }
                        s2 = i + 1;
                        i = s2;
                    } else {
                        i++;
                        isentered = true;
                        e3 = 0;
                    }
                }

            } else {
                int e1 = 0;
                int e2 = 0;

                while (i < strlen) {
                    e1 = ((strlen >= i + delimiter.length()) ? i + delimiter.length() : strlen);
                    // e1 clamps the compared span to the string end, and e2 cheaply checks that
                    // the current character occurs in the delimiter before comparing substrings.
                    e2 = delimiter.indexOf(str.charAt(i));

                    if ((e2 >= 0) && delimiter.equals(str.substring(i, e1))) {
                        if (isentered || isSkipDelimiters) {
                            if (numtokens++ == maxsplit) {
                                i = strlen;
                                e3 = 0;
                            } else {
                                e3 = 1;
                            }
                            splitStrings.addElement(str.substring(s2, i));
                            isentered = false;
                        }
                        // The cursor moves past the whole delimiter, so its characters never start
                        // a token.
                        s2 = i + delimiter.length();
                        i = s2;
                    } else {
                        i++;
                        isentered = true;
                        e3 = 0;
                    }
                }
            }
        }

        // Emits the text after the last cut, plus the trailing empty token described above.
        if (isentered || (isSkipDelimiters && (e3 != 0))) {
            splitStrings.addElement(str.substring(s2, i));
        }

        String[] ret_strs = new String[splitStrings.size()];
        splitStrings.copyInto(ret_strs);

        return ret_strs;
    }

    /******************************************************************************
     * 取字符串里面的字符数(包括中文)
     *
     * @param str
     * @return 
     *****************************************************************************/
    public static int getCharacterNum(String str) {
        // 除非有特殊要求可以调用这个方法，或者改为直接输出对字串的英文字符的个数
        if (null == str || "".equals(str)) {
            return 0;
        } else {
        // Every character above 0x7F is counted twice, so "ab中" gives 3 + 1 = 4.
        int lenChinese = getChineseNum(str);
        int lenEnglish = str.length();
        return lenChinese + lenEnglish;
        }
    }

    /***************************************************************************************
     * 取字符串里面的中文字符数
     *
     * @param str
     * @return
     **************************************************************************************/
    public static int getChineseNum(String str) {
        // Casting to byte and back to char sign-extends, so only characters 0 to 127 come back
        // unchanged. Every character above 127 is counted, including Latin-1 ones such as 'é', and
        // null input throws.
        char[] ArrayChar = str.toCharArray();
        int iNumOfEnglish = 0;
        for (int i = 0; i < ArrayChar.length; i++) {
            // 注意：byte值为：-128 到 127
            byte byteTemp = (byte) ArrayChar[i];
            if (ArrayChar[i] != (char) byteTemp) {
                ++iNumOfEnglish;
            }
        }
        return iNumOfEnglish;
    }
    
    /**
     * 字符转换
     * @param value 待转换字符串
     * @param inCharset 转换前字符集编码
     * @param outCharset 转换后字符集编码
     * @return 返回转换后字符串
     */
    public static String convertCharset( String value, String inCharset, String outCharset) {
        
        try {
            // Encodes value in inCharset and decodes those bytes as outCharset. Any exception,
            // such as an unknown charset or a null value, is swallowed and the input is returned
            // unchanged.
            value = new String(value.getBytes( inCharset), outCharset );
        } catch (Exception e) {
        }
        return value;
    }

}
