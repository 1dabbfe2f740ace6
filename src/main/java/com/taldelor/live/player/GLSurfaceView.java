/*
 * Video preview view that is passed to GLPlayer.setSurfaceView, which hands it on to the player
 * SDK. Its three constructors forward to the SDK view's matching constructors, for creation in
 * code or from a layout.
 */
package com.taldelor.live.player;

import android.content.Context;
import android.util.AttributeSet;

import com.luke.taldelor.livelibrary.TaldelorLiveSurfaceView;

/**
 * 0Live视频预览组件。<br>
 * <br>
 * 详见： {@link com.taldelor.live.player.GLPlayer#setSurfaceView(GLSurfaceView surfaceView)}
 */
public class GLSurfaceView extends TaldelorLiveSurfaceView {

    public GLSurfaceView(Context context) {
        super(context);
    }

    public GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
