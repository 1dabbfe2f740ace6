/*
 * Builds a list row in code: a hidden description block (shuomin, holding xiangqing and a fixed
 * "详情 >" label) above item_layout, which puts the cover to the left of the name, teacher and
 * price. Both set methods choose webtype and then call showRow, which fills the views from the
 * row's Map. The public fields let callers show shuomin, fill xiangqing, attach listeners and read
 * webtype themselves.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

/**
 * One row of a video / live / training / course list built in code: the cover, the name, the
 * teacher and the price, and above it a description block (shuomin, with its text xiangqing)
 * that the first row of a series may show. webtype is the detail type of the bound row:
 * "15" video (bigtype 0), "17" live (bigtype 1), "29" otherwise.
 */
public class VideoCommodityView extends LinearLayout {

    /** 系列说明，默认隐藏 */
    public LinearLayout shuomin;
    public TextView xiangqing;
    /** 整行（不含说明） */
    public LinearLayout item_layout;
    /**
     * Starts empty, and each set method overwrites it, so a reused row carries the type of its
     * latest binding.
     */
    public String webtype = "";

    private QFImageView imageView;
    private TextView nameTV, teacherTV, priceTV;

    public VideoCommodityView(Context context) {
        super(context);
        initView();
    }

    public VideoCommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // 10 dp converted to px and truncated. The cover's box and all the paddings are built from
        // it.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);

        shuomin = new LinearLayout(getContext());
        shuomin.setPadding(padding, padding, padding, padding);
        // Nothing in this class shows or hides it again, so a reused row keeps whatever state a
        // caller left.
        shuomin.setVisibility(GONE);
        xiangqing = new TextView(getContext());
        xiangqing.setTextSize(13);
        // Weight 1 with width 0 gives the text the spare width, keeping the label at the right
        // end.
        shuomin.addView(xiangqing, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView moreTV = new TextView(getContext());
        moreTV.setTextSize(13);
        moreTV.setText("详情 >");
        shuomin.addView(moreTV);
        addView(shuomin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        item_layout = new LinearLayout(getContext());
        item_layout.setOrientation(HORIZONTAL);
        item_layout.setPadding(padding, padding, padding, padding);
        imageView = new QFImageView(getContext());
        // A fixed box of 12 × 8 padding units, 120 × 80 dp, so covers of any size take the same
        // space.
        item_layout.addView(imageView, new LayoutParams(padding * 12, padding * 8));

        LinearLayout textLL = new LinearLayout(getContext());
        textLL.setOrientation(VERTICAL);
        textLL.setPadding(padding, 0, 0, 0);
        nameTV = new TextView(getContext());
        nameTV.setTextSize(15);
        nameTV.setTextColor(Color.BLACK);
        nameTV.setMaxLines(2);
        textLL.addView(nameTV);
        teacherTV = new TextView(getContext());
        teacherTV.setTextSize(12);
        textLL.addView(teacherTV);
        priceTV = new TextView(getContext());
        priceTV.setTextSize(13);
        priceTV.setTextColor(0xFFC95825);
        priceTV.setGravity(Gravity.BOTTOM);
        textLL.addView(priceTV);
        item_layout.addView(textLL, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(item_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 视频、直播、培训列表的一行
     *
     * @param bigtype 0 视频，1 直播，2 培训，9 课程
     */
    public void setVideoCommodityViewInfotow(YTBApplication application, Map map, int position, String bigtype, int styComType) {
        // "0".equals(bigtype) is safe on null, so a null bigtype falls through to 29.
        if ("0".equals(bigtype)) {
            webtype = "15";
        } else if ("1".equals(bigtype)) {
            webtype = "17";
        } else {
            webtype = "29";
        }
        showRow(map);
    }

    /**
     * 课程、练习列表的一行
     *
     * @param showPrice 是否显示价格
     */
    public void setOneVideoCommodityViewInfo(YTBApplication application, Map map, int type, int position, int styComType, boolean showPrice) {
        // Always 17, whatever the type argument.
        webtype = "17";
        showRow(map);
        // Runs after showRow, which always makes the price visible, so this line decides the final
        // state.
        priceTV.setVisibility(showPrice ? VISIBLE : GONE);
    }

    private void showRow(Map map) {
        // Asks for the image at 300 × 210 with a video placeholder. The URL is IMG_URL followed by
        // the img value as text.
        imageView.imageSize(300, 210)
                .placeholderResId(R.drawable.video_defaule)
                .url(MCBaseAPI.IMG_URL + map.get("img"));
        nameTV.setText(StringUtil.nonEmpty(map.get("name")));
        teacherTV.setText(StringUtil.nonEmpty(map.get("teacher")));
        // A price below 0.001 after StringUtil.toFloat shows as 免费. Otherwise the raw price text
        // goes through StringUtil.subZeroAndDot and gets a ¥ prefix.
        float price = StringUtil.toFloat(map.get("price"));
        // Made visible on every bind, so a reused row whose price setOneVideoCommodityViewInfo hid
        // shows it again when bound by setVideoCommodityViewInfotow.
        priceTV.setVisibility(VISIBLE);
        priceTV.setText(price < 0.001 ? "免费" : "¥" + StringUtil.subZeroAndDot(String.valueOf(map.get("price"))));
    }
}
