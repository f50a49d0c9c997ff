/*
 * Only the resultStatus segment is parsed into a field and the other segments are skipped; empty
 * input leaves the status null.
 */
package com.cyvevex.funny.funny.widget;

import android.text.TextUtils;

/**
 * 支付宝支付结果。PayTask.pay返回的字符串形如
 * resultStatus={9000};memo={};result={...}，各段以“;”分隔，值在花括号里。
 * resultStatus：9000 成功，8000 处理中，其它为失败。
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // If several segments start with resultStatus=, the last one wins.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * 取出 key={value} 中的value
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: for "resultStatus={9000}", the prefix has 14 characters and the last "}" is at
        // index 18, so substring(14, 18) gives "9000". A missing closing brace returns null.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
