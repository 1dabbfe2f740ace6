/*
 * Adds nothing to EditText. Each constructor passes its arguments to the matching EditText
 * constructor, so the view behaves exactly as a plain EditText, including when inflated from XML
 * through the two- and three-argument forms.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text input of the form rows (names, addresses, phone numbers and codes). Screens use it as
 * a plain EditText: getText, setText, visibility, focus and click listeners.
 */
public class MyEditTextName extends EditText {

    public MyEditTextName(Context context) {
        super(context);
    }

    public MyEditTextName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditTextName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
