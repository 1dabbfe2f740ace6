/*
 * Draws a standard seek bar, then paints small white dots at each point's nodePosition. While
 * isTouch is set it also paints a larger white circle near the current progress. setPoints stores
 * the array and redraws, while setTouch only changes the flag, so the circle changes at the next
 * draw.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

public class PlayerSeekBar extends AppCompatSeekBar {

    private Paint paint;
    private Paint thumbPaint;
    private JSONArray points;
    private boolean isTouch;

    public JSONArray getPoints() {
        return points;
    }

    public void setPoints(JSONArray points) {
        MyLog.i("PlayerSeekBar points:" + points);
        this.points = points;
        invalidate();
    }

    public boolean isTouch() {
        return isTouch;
    }

    public void setTouch(boolean touch) {
        isTouch = touch;
    }

    /**
     * Both paints are plain white fills, built in every constructor before any draw.
     */
    public void initView(){
        this.paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        this.thumbPaint = new Paint();
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
    }
    public PlayerSeekBar(Context context) {
        super(context);
        initView();
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        MyLog.i("draw drawableStateChanged:");
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first so the dots and circle land on top of the bar.
        super.draw(canvas);
        MyLog.i("PlayerSeekBar getMax:"+ this.getMax());
        MyLog.i("PlayerSeekBar getProgress:"+ this.getProgress());
        MyLog.i("PlayerSeekBar getWidth:"+ this.getWidth());
        float y = this.getHeight() / 2f;
        if (points != null) for (int a = 0; a < points.size(); a++){
            float x = points.getJSONObject(a).getFloatValue("nodePosition") * 1000;
            MyLog.i("PlayerSeekBar nodePosition:"+ x);
            // Maps a position to pixels by its share of max. For example, nodePosition 60 gives
            // 60000, and with max 600000 and width 1000 the dot lands at x 100.
            x = x * this.getWidth() / this.getMax();
            canvas.drawCircle(x,y, Config.dp(1),paint);
        }
        // The max check keeps the division below from dividing by zero.
        if (getMax() > 0 && isTouch) {
            float start = getProgress() - 5;
            start = start * this.getWidth() / this.getMax();
            canvas.drawCircle(start, y, Config.dp(5), thumbPaint);
        }

    }
}
