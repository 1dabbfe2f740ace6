// Stand-in for the Easemob chat SDK (not served): one page of a list.
package com.hyphenate.chat;

import java.util.List;

/**
 * Unlike the SDK's cursor, this one has no getCursor() for asking for the next page; it holds only
 * the page's data.
 */
public class EMCursor<T> {
    private final List<T> data;

    EMCursor(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}
