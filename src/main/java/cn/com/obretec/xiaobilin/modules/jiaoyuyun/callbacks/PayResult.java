/*
 * Holds the three fields of a payment result, either parsed from the string form or copied from
 * the map form. Given null input, or an empty string, both constructors leave every field null,
 * and a key that is not found also stays null. memo is read only by toString, which rebuilds the
 * same key={value} layout.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果: resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * 支付宝 pay() 返回的字符串, 形如 resultStatus={9000};memo={};result={...}
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Segments that start with none of the three keys are skipped.
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result, because it also starts with "result"; the
            // other way round, it would be parsed as result and yield "".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * 支付宝 payV2() 返回的键值
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * Returns the text between key={ and the last } of the segment. For "resultStatus={9000}": the
     * prefix length is 14, start is 0 and the last brace is at 18, so substring(14, 18) gives
     * "9000". If the prefix or a closing brace after it is missing, the result is "".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
