/*
 * Shows one second-level reply as a single text line whose user names are tappable links to user
 * info. The context-only constructor styles it with 12 sp text, the text3 color, full-width layout
 * and 3 dp padding. showData stores the reply and builds the spanned text, naming a reply target
 * only when one is given and it is not the main author.
 */
package com.calravan.ytb.view.reply;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class ReplyTwoLeveItem extends TextView {
    private JSONObject askMap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public ReplyTwoLeveItem(Context context) {
        super(context);
        // Padding of 3 dp converted to pixels by screen density.
        int px = (int) (3 * Config.DENSITY);
        this.setTextSize(12);
        this.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setPadding(px, px, px, px);
    }

    public ReplyTwoLeveItem(Context context, AttributeSet attrs,
                            int defStyle) {
        // This constructor skips the text size, color, layout and padding set above.
        super(context, attrs);
    }

    /**
     * <p> 设置值 </p>
     */
    public void showData(final JSONObject askMap, String mainDoctorNo) {
        SpannableString ss;
        this.askMap = askMap;
        askMap.getString("");
        // Same target rule as ReplyItem2.showTwoReplyData: "name回复target：content" only when a
        // target is present and differs from mainDoctorNo.
        if (!(StringUtil.checkNull(askMap.getString("beDoctorNo")) || StringUtil.checkNull(askMap.getString("beUserName")) || askMap.getString("beDoctorNo").equals(mainDoctorNo))) {
            final String doctorNo = askMap.getString("doctorNo");
            final String userName = askMap.getString("userName");
            final String beDoctorNo = askMap.getString("beDoctorNo");
            String beUserName = askMap.getString("beUserName") + "：";
            ss = new SpannableString(userName + "回复" + beUserName + askMap.getString("content"));

            // The author span covers the name and the target span starts after the two-character
            // "回复"; e.g. "Wang" (4) and "Li：" (3) give spans 0 to 4 and 6 to 9.
            ss.setSpan(new TextClick(doctorNo), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextClick(beDoctorNo), userName.length() + 2, userName.length() + 2 + beUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(ss);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            final String doctorNo = askMap.getString("doctorNo");
            // Without a target the text is "name：content", with the name and colon linked to the
            // author.
            String userName = askMap.getString("userName") + "：";
            ss = new SpannableString(userName + askMap.getString("content"));

            ss.setSpan(new TextClick(doctorNo), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(ss);
            setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public JSONObject getAskMap() {
        return askMap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.i("ReplyTwoLeveItem onDetachedFromWindow");
    }
}
