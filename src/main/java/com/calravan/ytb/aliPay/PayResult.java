/*
 * Parses the Alipay result text in the constructor by walking key={value} pairs from left to right
 * and storing the three known keys. Other keys are skipped, and an absent key leaves its field
 * null.
 */
package com.calravan.ytb.aliPay;

/**
 * The Alipay SDK's pay result, made from the text PayTask.pay returns:
 * resultStatus={...};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null)
            return;
        int pos = 0;
        while (pos < rawResult.length()) {
            int open = rawResult.indexOf("={", pos);
            if (open < 0)
                break;
            String key = rawResult.substring(pos, open).trim();
            // A value ends at the next "};": "memo={ok};result={a}" reads memo as "ok", then the
            // scan resumes after the separator.
            int close = rawResult.indexOf("};", open + 2);
            int next;
            if (close < 0) {
                // The last pair has no ";" after it, so it ends at the final '}', or at the text's
                // end when there is none, and the scan stops.
                close = rawResult.lastIndexOf('}');
                if (close < open + 2)
                    close = rawResult.length();
                next = rawResult.length();
            } else {
                next = close + 2;
            }
            String value = rawResult.substring(open + 2, close);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
            pos = next;
        }
    }
}
