/*
 * Builds one list row for a pet owner map in code: a 45 dp avatar on the left and a stacked name
 * and invitation-code line on the right. setPetInfo fills these from the map, falling back from
 * c_name to c_realname and prefixing relative avatar paths with the image server.
 */
package com.calravan.ytb.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;

import java.util.Map;

/**
 * 宠主列表的一行：头像、名字和邀请码（宠主数据为服务器返回的 Map）
 */
public class MsgView extends LinearLayout {
    private QFImageView head;
    private TextView name;
    private TextView info;

    public MsgView(Context context) {
        super(context);
        initView(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Ten dp padding, reused below as the gap between the avatar and the text.
        int pad = (int) (10 * Config.DENSITY);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        // Full width and wrap height, so the row stretches across its list.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int size = (int) (45 * Config.DENSITY);
        head = new QFImageView(context);
        addView(head, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Zero width with weight 1 gives the text column all space left after the avatar.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = pad;
        addView(texts, lp);
        name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setTextSize(15);
        name.setSingleLine(true);
        texts.addView(name);
        info = new TextView(context);
        info.setTextColor(Color.GRAY);
        info.setTextSize(12);
        info.setSingleLine(true);
        texts.addView(info);
    }

    /** 显示宠主信息：c_headportrait 头像，c_name（无则 c_realname）名字，c_invitation_code 邀请码 */
    public void setPetInfo(Map map) {
        Object ownerName = map.get("c_name");
        // An empty c_name also falls back, not only a missing one.
        if (ownerName == null || "".equals(String.valueOf(ownerName))) {
            ownerName = map.get("c_realname");
        }
        name.setText(ownerName == null ? "" : String.valueOf(ownerName));
        Object code = map.get("c_invitation_code");
        // With no code the line is blank, not "邀请码：null".
        info.setText(code == null ? "" : "邀请码：" + code);
        Object headUrl = map.get("c_headportrait");
        if (headUrl != null && !"".equals(String.valueOf(headUrl))) {
            String url = String.valueOf(headUrl);
            // The scheme check ignores case, so "HTTP…" is also kept as an absolute URL.
            if (!url.toLowerCase().startsWith("http")) {
                url = MCBaseAPI.IMG_URL + url;
            }
            int size = (int) (45 * Config.DENSITY);
            head.imageSize(size, size).url(url);
        } else {
            // Clears the avatar so a reused row does not keep the previous owner's picture.
            head.setImageDrawable(null);
        }
    }
}
