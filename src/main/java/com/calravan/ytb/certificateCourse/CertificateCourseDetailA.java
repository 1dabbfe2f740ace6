/*
 * Shows one certificate course. It reads the course id from the launching intent and fetches the
 * course with InterFace.getCourseInfo. It then sets the title, labels the buy button from the sale
 * status and loads an encrypted detail page into the web view. The fetched map, with its
 * "courseInfo" and "saleInfo" parts, is kept in courseMap, and onClick reads it to share, open the
 * course series, start study, show the certificate or place an order. Until it arrives the bottom
 * buttons stay hidden and only the back button responds.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.courseOrder.CourseOrderA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CertificateCourseDetailA extends BaseActivity implements View.OnClickListener {

    private QFWebView webView;
    private LinearLayout bottomBtnLL;
    private QFLoadBtn lookBtn, buyBtn;
    /**
     * Response map from getCourseInfo; it stays null until a successful load, and onClick uses it
     * as its loaded flag.
     */
    private Map courseMap;
    private boolean isBuy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_cerificate_course_detail), params);

        initView();

        getDataInfo(getIntent().getStringExtra("courseId"));
    }

    private void initView() {
        infor.setText("配套考核课");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        header_text.setOnClickListener(this);
        header_text.setText("关闭");
        right_img.setImageResource(R.drawable.more_1);
        right_img.setOnClickListener(this);

        webView = (QFWebView) this.findViewById(R.id.webview);

        bottomBtnLL = (LinearLayout) this.findViewById(R.id.bottom_btn_ll);
        bottomBtnLL.setVisibility(View.GONE);
        lookBtn = (QFLoadBtn) this.findViewById(R.id.look_course_list);
        lookBtn.setOnClickListener(this);
        buyBtn = (QFLoadBtn) this.findViewById(R.id.buy_course);
        buyBtn.setOnClickListener(this);
    }

    private void getDataInfo(String courseId) {

        // A blank id stops here, leaving courseMap null and the buttons hidden, so the screen only
        // supports going back.
        if (StringUtil.checkNull(courseId)) {
            return;
        }
        InterFace.getCourseInfo(courseId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base basedata, Exception error) {
                if (BaseInterFace.SUCCESS.equals(basedata.getCode())) {
                    // Only a SUCCESS code with a Map result is used; any other response leaves the
                    // screen in its unloaded state.
                    if (basedata.getResult() != null && basedata.getResult() instanceof Map) {
                        MyLog.i("getCourseInfo", "getResult" + basedata.getResult());
                        courseMap = (Map) basedata.getResult();

                        // Both nested maps are read without a check, so the response is expected
                        // to contain them.
                        Map dataMap = (Map) courseMap.get("courseInfo");
                        Map dataMap2 = (Map) courseMap.get("saleInfo");

                        right_img.setVisibility(View.VISIBLE);
                        bottomBtnLL.setVisibility(View.VISIBLE);
                        infor.setText("" + dataMap.get("title"));
                        // Concatenating with "" gives a String even when the key is missing, so
                        // the checks below never receive a null reference.
                        String statu = "" + dataMap2.get("course_statu");
                        // The status picks the button label: blank gives buy-and-start, "0"
                        // go-to-study, "1" view-certificate, "2" restart; any other value keeps
                        // the button's current text.
                        if (StringUtil.checkNull(statu)) {
                            buyBtn.setText("购买并开始学习");
                        } else if ("0".equals(statu)) {
                            buyBtn.setText("去学习");
                        } else if ("1".equals(statu)) {
                            buyBtn.setText("查看毕业证");
                        } else if ("2".equals(statu)) {
                            buyBtn.setText("重新开始学习");
                        }
                        // 处理WebView
                        Map<String, Object> webparams = new HashMap<>();
                        webparams.put("dataNo", courseId);
                        webparams.put("dataType", "92");
                        webparams.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                        // The page parameters are serialised to JSON and encrypted with AESUtil
                        // before being placed in the text query parameter.
                        JSONObject jsonObject = new JSONObject(webparams);
                        String encryptedParams = "";
                        // If encryption throws, the exception is only printed, and the URL is
                        // still built and loaded.
                        try {
                            encryptedParams = AESUtil.encryptAES(jsonObject.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String url = MCBaseAPI.ROOT_URL + "/appPage/cert/detail.html?text=" + encryptedParams;

                        webView.loadUrl(url);

                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // 课程数据未加载前只能返回
        if (courseMap == null) {
            // Before the data arrives only the back button acts; every other click is ignored.
            if (v.getId() == R.id.img_back_include_header) {
                finishAnim();
            }
            return;
        }
        // saleInfo drives the buy flow, while courseInfo supplies the titles, images and ids.
        Map resMap = (Map) courseMap.get("saleInfo");
        Map resMap2 = (Map) courseMap.get("courseInfo");
        switch (v.getId()) {
            case R.id.img_back_include_header:
                finishAnim();
                break;

            case R.id.img_rightview_include_header:
                // The share link is the URL the web view currently shows, so it follows any
                // navigation inside the page.
                ShareObject object = new ShareObject();
                object.setTitle("" + resMap2.get("title"));
                object.setDescribe("" + resMap2.get("introduce"));
                object.setImageUrl("" + resMap2.get("image"));
                object.setShareType("90");
                object.setShareContentNo("" + resMap2.get("certificate_id"));
                object.setUrl("" + webView.getWebView().getUrl());
                object.setShareItems("微信,朋友圈,微博,讨论群,关注的人");
                Intent intentMore = new Intent(this, ShareA.class);
                intentMore.putExtra("shareObject", object);
                this.startActivity(intentMore);
                break;
            case R.id.look_course_list:
                // Fields not taken from courseInfo are set to empty strings rather than left
                // unset.
                Classification item = new Classification();
                item.setClassId("" + resMap2.get("class_id"));
                item.setClassName("" + resMap2.get("title"));
                item.setClassImage("" + resMap2.get("image"));
                item.setClassLongImage("");
                item.setClassIntroduce("");
                item.setClassLevel("");
                item.setClassType("");
                item.setIsCerificate("");
                item.setFatherClassId("" + resMap2.get("father_class_id"));
                item.setTeachers("" + resMap2.get("teachers"));

                Intent intentSerie = new Intent();
                intentSerie.setClass(this, SeriesCourseListA.class);
                intentSerie.putExtra("classification", item);
                this.goActivity(intentSerie);
                break;

            case R.id.buy_course:
                // Follows the same status rule as the label: "0" opens study and "1" opens the
                // certificate, both keyed by certificate_id; anything else, including "2" and
                // blank, goes to ordering.
                String statu = "" + resMap.get("course_statu");
                if ("0".equals(statu)) { //去学习
                    Intent intent1 = new Intent();
                    intent1.setClass(this, LearningDetailA.class);
                    intent1.putExtra("courseId", "" + resMap2.get("certificate_id"));
                    this.goActivity(intent1);
                } else if ("1".equals(statu)) { //已毕业
                    Intent intent1 = new Intent();
                    intent1.setClass(this, CertificateA.class);
                    intent1.putExtra("courseId", "" + resMap2.get("certificate_id"));
                    this.goActivity(intent1);
                } else { //其他状态都走购买商品流程
                    // The order is a one-element JSON array with quantity "1"; price and point
                    // values are stringified, so a missing key becomes the text "null", while
                    // item_image and item_title keep their raw values.
                    JSONArray array = new JSONArray();
                    JSONObject res = new JSONObject();
                    res.put("sale_id", "" + resMap.get("sale_id"));
                    res.put("data_no", "" + resMap.get("sale_thing_id"));
                    res.put("num", "1");
                    res.put("standard_price", "" + resMap.get("standard_price"));
                    res.put("standard_points", "" + resMap.get("standard_points"));
                    res.put("member_price", "" + resMap.get("member_price"));
                    res.put("member_points", "" + resMap.get("member_points"));
                    res.put("item_image", resMap2.get("image"));
                    res.put("item_title", resMap2.get("title"));
                    array.add(res);

                    Intent orderIntent = new Intent();
                    // CourseOrderA receives the array as JSON text in the orderCommodity extra.
                    orderIntent.putExtra("orderCommodity", array.toJSONString());
                    orderIntent.setClass(CertificateCourseDetailA.this, CourseOrderA.class);
                    CertificateCourseDetailA.this.goActivity(orderIntent);
                }
                break;
            default:
                break;
        }
    }
}
