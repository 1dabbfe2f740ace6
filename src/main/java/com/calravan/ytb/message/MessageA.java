/*
 * Shows the a_message layout inside the frame built by initBar, adding no behaviour of its own.
 */
package com.calravan.ytb.message;

import android.os.Bundle;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;

public class MessageA extends BaseFragmentActivity {
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_message), params);
    }
}
