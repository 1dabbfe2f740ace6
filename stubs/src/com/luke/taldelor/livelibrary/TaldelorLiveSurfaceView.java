/* Stand-in for the live player library (not served): the view a live stream is shown in; a
 * plain View, since the stand-in player draws nothing. */
package com.luke.taldelor.livelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TaldelorLiveSurfaceView extends View {
    public TaldelorLiveSurfaceView(Context context) {
        super(context);
    }

    public TaldelorLiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaldelorLiveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
