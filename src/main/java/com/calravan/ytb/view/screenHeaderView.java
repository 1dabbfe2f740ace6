package com.calravan.ytb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

/**
 * List header over the talent and order lists (TalentsFragment adds it for list types 0 and 2):
 * a bar titled 筛选 that keeps the list type it was made for.
 */
public class screenHeaderView extends LinearLayout {

    private final int type;
    private final YTBApplication application;

    public screenHeaderView(Context context, int type, YTBApplication application) {
        super(context);
        this.type = type;
        this.application = application;
        LayoutInflater.from(context).inflate(R.layout.view_screen_header, this);
        ((TextView) findViewById(R.id.screen_header_title)).setText("筛选");
    }

    public int getType() {
        return type;
    }
}
