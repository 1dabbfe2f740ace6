/*
 * A ClickableSpan that colors its text and, when tapped, opens the user-info page for the stored
 * doctorNo; an empty doctorNo makes the tap do nothing.
 */
package com.calravan.ytb.view.reply;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.UserHeadPortraitView;

public class TextClick extends ClickableSpan {
    private final String doctorNo;

    public TextClick(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so only the color is set and the span gets no underline.
        textPaint.setColor(Color.parseColor("#ff4198e2"));
    }

    @Override
    public void onClick(View widget) {
        //跳转至用户详情
        if (!StringUtil.checkNull(doctorNo))
            UserHeadPortraitView.goUserInfo(doctorNo, widget.getContext());
    }

}
