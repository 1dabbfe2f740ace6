package com.calravan.ytb.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 按加入顺序保存的请求参数，值一律转成字符串（null 记为 ""），同名参数再次加入时替换原值
 */
public class UrlParameters {

    private final List<String> keys = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public void add(String key, Object value) {
        String str = value == null ? "" : String.valueOf(value);
        int index = keys.indexOf(key);
        if (index >= 0) {
            values.set(index, str);
        } else {
            keys.add(key);
            values.add(str);
        }
    }

    /**
     * 没有该参数时返回 null
     */
    public String getValue(String key) {
        int index = keys.indexOf(key);
        return index >= 0 ? values.get(index) : null;
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public String getValue(int index) {
        return values.get(index);
    }

    public int size() {
        return keys.size();
    }

    /**
     * UTF-8 编码后的 "k1=v1&k2=v2"
     */
    public String getString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            try {
                sb.append(keys.get(i)).append("=").append(URLEncoder.encode(values.get(i), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
