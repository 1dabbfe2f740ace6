// Stand-in for the Easemob chat SDK (not served): one page of a list and the cursor of the next page.
package com.hyphenate.chat;

import java.util.List;

public class EMCursor<T> {
    private final List<T> data;
    private final String cursor;

    EMCursor(List<T> data, String cursor) {
        this.data = data;
        this.cursor = cursor;
    }

    public List<T> getData() {
        return data;
    }

    public String getCursor() {
        return cursor;
    }
}
