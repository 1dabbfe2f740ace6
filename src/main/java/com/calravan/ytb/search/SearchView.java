/*
 * Renders one search-result row. The constructor inflates item_search into this LinearLayout and
 * finds its child views, then showData fills them from a result map and installs the click
 * handler. The map's search_dataType value decides the image shape, the category label and where a
 * click leads. A click logs the selection, then opens a lecturer web page, a series course list or
 * the generic detail route.
 */
package com.calravan.ytb.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

/**
 * 搜索结果条目视图
 *
 */
public class SearchView extends LinearLayout {
    /**
     * Kept for navigation: goActivity starts activities from it and casts it to Activity, and the
     * generic route passes it to PageJumpManagement.
     */
    private final Context context;

    QFImageView imageView, nextIconIV;
    TextView titleTextView, subTitleTextView;
    LinearLayout bottomLine;

    /**
     * Expects a Map of result keys to values. key is the search text to highlight and must not be
     * null, because indexOf(null) throws. Each call resets the image, title, label and click
     * listener, so one view can be reused for another row.
     */
    public void showData(Object object, String key) {
        Map map = (Map) object;
        // A missing key becomes the text "null" through String.valueOf, so StringUtil.checkNull
        // alone decides whether an absent image hides the view.
        if (StringUtil.checkNull(String.valueOf(map.get("search_image")))) {
            imageView.setVisibility(GONE);
        } else {
            String url=String.valueOf(map.get("search_image"));
            // Only relative paths get the image host prefix: "/pic/a.jpg" becomes
            // MCBaseAPI.IMG_URL + "/pic/a.jpg". Anything starting with "http", https included, is
            // used as it is.
            if (!url.startsWith("http")) {
                url = MCBaseAPI.IMG_URL + url;
            }
            // Lecturers get a 40dp circle; at density 2 that is 80×80 px with a corner radius of
            // 40, which makes the image round.
            if("T".equals(map.get("search_dataType"))){
                int lecturerImageWidth= (int) (40* Config.DENSITY);
                int lecturerImageHeight = (int) (40* Config.DENSITY);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(lecturerImageWidth,lecturerImageHeight);
                imageParams.rightMargin=(int)(10*Config.DENSITY);
                imageView.setLayoutParams(imageParams);
                imageView.setRound(lecturerImageWidth/2);
                imageView.setVisibility(VISIBLE);
                imageView.imageSize(lecturerImageWidth,lecturerImageHeight).placeholderResId(R.drawable.defaule_3).url(url);
            }else{
                // Other types get an 80×60dp thumbnail with 5dp corners.
                int imageWidth= (int) (80* Config.DENSITY);
                int imageHeight= (int) (60* Config.DENSITY);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth,imageHeight);
                imageParams.rightMargin=(int)(10*Config.DENSITY);
                imageView.setLayoutParams(imageParams);
                imageView.setRound((int)(5*Config.DENSITY));
                imageView.setVisibility(VISIBLE);
                // The decode size is fixed at 240×180 px whatever the density, unlike the lecturer
                // branch, which decodes at the on-screen size; both keep their own aspect ratio.
                imageView.imageSize(240,180).placeholderResId(R.drawable.defaule_3).url(url);
            }
        }
        String title=StringUtil.nonEmpty(String.valueOf(map.get("search_title")));
        // Only the first match is coloured, and matching is case-sensitive. For the title "阿莫西林胶囊"
        // and key "西林", the index is 2 and the red span covers characters 2 to 4. An empty key
        // gives index 0 and a zero-length span, so nothing turns red.
        int index = title.indexOf(key);
        if (index >= 0) {
            // 先创建SpannableString对象，并设置要操作的文本内容
            SpannableString spannableString = new SpannableString(title);
            // 创建ForegroundColorSpan对象，并设置要显示的颜色,注意，此处是Android.graphics.Color包下的Color
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // 设置要操作的目标文本范围
            spannableString.setSpan(redSpan, index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTextView.setText(spannableString);
        } else {
            titleTextView.setText(title);
        }

        // A missing type becomes "null" and falls to the default, which clears any label left from
        // an earlier row. "29" and "A96" show the same label but lead to different click paths.
        switch (String.valueOf(map.get("search_dataType"))) {
            case "2":
                subTitleTextView.setText("药物手册");
                break;
            case "3":
                subTitleTextView.setText("医讯");
                break;
            case "6":
                subTitleTextView.setText("药物剂量");
                break;
            case "4":
                subTitleTextView.setText("检验手册");
                break;
            case "5":
                subTitleTextView.setText("鉴别诊断");
                break;
            case "7":
                subTitleTextView.setText("文献");
                break;
            case "9":
                subTitleTextView.setText("帖子");
                break;
            case "81":
                subTitleTextView.setText("知识小栈");
                break;
            case "13":
                subTitleTextView.setText("活动");
                break;
            case "15":
                subTitleTextView.setText("视频");
                break;
            case "17":
                subTitleTextView.setText("直播");
                break;
            case "29":
                subTitleTextView.setText("线下培训");
                break;
            case "91":
                subTitleTextView.setText("云会诊病例");
                break;

            case "A98":
                subTitleTextView.setText("系列直播");
                break;
            case "A97":
                subTitleTextView.setText("系列视频");
                break;
            case "A96":
                subTitleTextView.setText("线下培训");
                break;
            case "T":
                subTitleTextView.setText("讲师");
                break;
            default:
                subTitleTextView.setText("");
        }
        // Each call installs a new listener that replaces the previous one and captures this
        // call's map.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged first, for every branch and before any navigation, with no
                // callback.
                InterFace.saveSearchClickRecord(String.valueOf(map.get("search_dataType")),
                        String.valueOf(map.get("search_dataNo")), null);
                /*讲师跳转H5页面*/
                if (map.get("info") == null && "T".equals(map.get("search_dataType"))) {
                    // Reached only when info is absent; a lecturer row that carries info goes
                    // through the generic route instead.
                    JSONObject json = new JSONObject();
                    json.put("dataType", "T");
                    json.put("dataNo", String.valueOf(map.get("search_dataNo")));
                    json.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    String content = "";
                    try {
                        // If encryption throws, content stays "" and the page still opens, with an
                        // empty text parameter.
                        content = AESUtil.encryptAES(json.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The encrypted JSON becomes the text query value of the hash route of the
                    // lecturer page.
                    String url = MCBaseAPI.ROOT_URL + "/questionAnswer/index.html#/pages/lecturer/lecturer?pageType=1&text=" + content;
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("url", url);
                    goActivity(intent);
                    return;
                }
                /*系列跳转*/
                if (map.get("info") == null && ("A98".equals(map.get("search_dataType")) ||
                        "A97".equals(map.get("search_dataType")) ||
                        "A96".equals(map.get("search_dataType")))) {
                    // A98 and A96 both map to courseType "1" and A97 to "0". The enclosing
                    // condition admits only these three types, so the switch always sets the
                    // value.
                    String courseType = "0";
                    switch (String.valueOf(map.get("search_dataType"))) {
                        case "A98":/*系列直播*/
                        case "A96":
                            courseType = "1";
                            break;
                        case "A97":
                            courseType = "0";
                            break;
                    }
                    // The series list receives only the id, name, image, introduction and type
                    // from the row; the other fields get empty strings rather than staying null.
                    Classification classification = new Classification();
                    classification.setClassId(String.valueOf(map.get("search_dataNo")));
                    classification.setClassName(String.valueOf(map.get("search_title")));
                    classification.setClassImage(String.valueOf(map.get("search_image")));
                    classification.setClassLongImage("");
                    classification.setClassIntroduce(String.valueOf(map.get("search_introduce")));
                    classification.setClassLevel("");
                    classification.setClassType(courseType);
                    classification.setIsCerificate("");
                    classification.setFatherClassId("");
                    classification.setTeachers("");
                    Intent intent = new Intent();
                    intent.setClass(context, SeriesCourseListA.class);
                    intent.putExtra("classification", classification);
                    goActivity(intent);
                    return;
                } else {
                    /*其他主体正常跳转*/
                    AdditionalEntity entity = new AdditionalEntity();
                    // All remaining types, and any row that carries info, go to
                    // PageJumpManagement.intoDetail, which chooses the destination from this
                    // entity.
                    entity.setType(String.valueOf(map.get("search_dataType")));
                    entity.setNo(String.valueOf(map.get("search_dataNo")));
                    entity.setTitle(String.valueOf(map.get("search_title")));
                    entity.setDescribe(String.valueOf(map.get("search_introduce")));
                    entity.setImageUrl(String.valueOf(map.get("search_image")));
                    // info is copied only when present, through an unchecked cast; a value that is
                    // not a Map throws ClassCastException here.
                    if (map.get("info") != null) {
                        entity.setInfo((Map<String, Object>) map.get("info"));
                    }
                    PageJumpManagement.intoDetail(entity, context);
                }

            }
        });
    }

    /**
     * Must run before showData, because showData uses the child views found here.
     */
    public SearchView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the views of item_search directly under this
        // LinearLayout.
        mInflater.inflate(R.layout.item_search, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        subTitleTextView = (TextView) findViewById(R.id.subTitle_tv);
        nextIconIV = (QFImageView) findViewById(R.id.next_icon);
        bottomLine = (LinearLayout) findViewById(R.id.bottom_line_ll);
    }

    /**
     * These getters expose the inflated child views so callers can change them beyond what
     * showData sets; showData never touches the arrow icon or the bottom line.
     */
    public QFImageView getImageView() {
        return imageView;
    }

    public QFImageView getNextIconIV() {
        return nextIconIV;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getSubTitleTextView() {
        return subTitleTextView;
    }

    public LinearLayout getBottomLine() {
        return bottomLine;
    }

    /**
     * Requires context to be an Activity; any other Context throws ClassCastException after the
     * activity has already been started. The transition is set right after startActivity so the
     * slide-left animation applies to that launch.
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context). overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
