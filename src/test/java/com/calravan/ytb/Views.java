/*
 * Depth-first searches of a view tree that return the first match in pre-order (the root, then
 * each child's subtree in child order), or null. withText matches a TextView whose whole text
 * equals the given string, and ofType matches the first view that is an instance of the given
 * class.
 */
package com.calravan.ytb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a view by the text it shows, as a person would, or the first view of a type. */
public final class Views {
    private Views() {
    }

    public static View withText(View root, String text) {
        // contentEquals compares characters, so styled or spannable text still matches. A partial
        // match does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the given type in root's tree (root itself included), or null. */
    public static <T extends View> T ofType(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = ofType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
