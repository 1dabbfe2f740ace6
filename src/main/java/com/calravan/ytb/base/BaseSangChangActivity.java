/*
 * Screen base on BaseActivity whose initBar inflates the header and binds the same header fields
 * plus header_text, then styles them: white background, visible divider, and the title, header
 * text, right text and back icon all in the gouwuchebiaotihei color.
 */
package com.calravan.ytb.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

public class BaseSangChangActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 初始化
    @Override
    public View initBar(int id) {
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View head_view = inflate.inflate(id, null);
        rl_include_head = (RelativeLayout) head_view.findViewById(R.id.rl_include_head);
        back = (ImageView) head_view.findViewById(R.id.img_back_include_header);
        infor = (TextView) head_view.findViewById(R.id.tv_infor_include_header);
        header_text = (TextView) head_view.findViewById(R.id.img_back_include_header_text);
        right_img = (ImageView) head_view.findViewById(R.id.img_rightview_include_header);
        rightImg1 = (ImageView) head_view.findViewById(R.id.right_img_01);
        right_tv = (TextView) head_view.findViewById(R.id.tv_rightview_include_header);
        rl_include_head.setBackgroundColor(getResources().getColor(R.color.white));
        fengexian = (LinearLayout) head_view.findViewById(R.id.fengexian);
        fengexian.setVisibility(View.VISIBLE);
        infor.setTextColor(getResources().getColor(R.color.gouwuchebiaotihei));
        header_text.setTextColor(getResources().getColor(R.color.gouwuchebiaotihei));
        right_tv.setTextColor(getResources().getColor(R.color.gouwuchebiaotihei));
        back.setImageResource(R.drawable.back);
        // The color filter tints the back drawable to match the text.
        back.setColorFilter(getResources().getColor(R.color.gouwuchebiaotihei));
        return head_view;
    }
}
