/*
 * Lists the user's certificates grouped by type. getdata fetches a list of group objects, each
 * with certificate_type_name, certificate_type and certificate_list. On a success with entries,
 * showData builds one titled section per group that has certificates; on failure or an empty
 * result, a placeholder image is shown instead. Every certificate view carries its JSON in its tag
 * and shares the cerOnClick handler. That handler either opens a grade certificate view or the
 * share panel, depending on the certificate's own type.
 */
package com.calravan.ytb.certificateCourse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.SharePrictureView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.gradeStudy.GradeCertificateView;
import com.calravan.ytb.gradeStudy.GradeStudyCertificateView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.setView.HorizontalSetView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserCertificateListA extends BaseActivity {


    private SwipeRefreshLayout smartRefreshLayout;
    /**
     * Holds the group objects from the last request; each is cast to a fastjson JSONObject in
     * showData.
     */
    private final List<Object> datas = new ArrayList<>();
    private LinearLayout contentLL;
    private QFImageView notCertificateImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(initNavBar(R.layout.a_user_certificate), params);
        getTitleTV().setText("我的毕业证");

        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh clears the sections and refetches; getdata also clears them before its
        // request.
        smartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                contentLL.removeAllViews();
                getdata();
            }
        });
        // Shows the spinner for the first load; the request callback turns it off.
        smartRefreshLayout.setRefreshing(true);

        contentLL = (LinearLayout) findViewById(R.id.content_ll);
        getdata();

        // One placeholder instance is reused for every empty result.
        notCertificateImageView = new QFImageView(this);
        notCertificateImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        notCertificateImageView.setImageResource(R.drawable.certificate_not);

    }


    //获取证书列表
    public void getdata() {
        // Both the data and the views are reset before each request, so a refresh never appends to
        // an old list.
        datas.clear();
        contentLL.removeAllViews();
        InterFace3.getUserCertificateList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                // A failed request leaves datas empty, so it ends in the same placeholder as
                // having no certificates.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (null != base.getResult() && base.getResult() instanceof List) {
                        datas.addAll((Collection<?>) base.getResult());
                    }

                }
                if (datas.size() == 0) {
                    // The placeholder can be re-added on each empty result because removeAllViews
                    // in getdata has already detached it from its previous parent.
                    contentLL.addView(notCertificateImageView);
                } else {
                    showData();
                }
                // Runs whether or not the request succeeded, ending both the initial spinner and
                // pull-to-refresh.
                smartRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void showData() {
        for (Object data : datas) {
            JSONObject group = (JSONObject) data;
            // A group with a missing or empty certificate_list is skipped; the groups after it are
            // still shown.
            if (null == group.getJSONArray("certificate_list") || group.getJSONArray("certificate_list").size() == 0) {
                // A group with an empty certificate_list is skipped; the groups after it are still
                // shown.
                continue;
            }
            HorizontalSetView titleView = new HorizontalSetView(this);
            titleView.getTitleLL().setPadding(Config.dp(15), Config.dp(10), Config.dp(10), Config.dp(10));
            titleView.getTitleTV().setText(group.getString("certificate_type_name"));
            titleView.getSubTitleTV().setVisibility(View.VISIBLE);
            // The subtitle shows the group's certificate count, e.g. "(3个)".
            titleView.getSubTitleTV().setText("(" + group.getJSONArray("certificate_list").size() + "个)");
            titleView.getNextIcon().setVisibility(View.GONE);
            titleView.getMoreTV().setVisibility(View.GONE);
            titleView.getItemsLL().setPadding(Config.dp(15), 0, Config.dp(15), Config.dp(5));

            titleView.getTitleIconIV().setVisibility(View.VISIBLE);
            titleView.getTitleIconIV().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.orange1, null));
            contentLL.addView(titleView);
            // A group type of 1 renders each certificate in a dedicated GradeCertificateView;
            // every other group gets plain image views sized by each certificate's own type.
            if (1 == group.getIntValue("certificate_type")) {  //带考级证显示横版专用证书
                for (JSONObject bean : (List<JSONObject>) (List) group.getJSONArray("certificate_list")) {
                    GradeCertificateView gradeCertificateView = new GradeCertificateView(this);
                    gradeCertificateView.setTag(bean);
                    gradeCertificateView.getCertificateIV().placeholderResId(R.drawable.defaule_3).url(MCBaseAPI.IMG_URL + bean.get("certificate_image"));
                    gradeCertificateView.setOnClickListener(cerOnClick);

                    titleView.getItemsLL().addView(gradeCertificateView);

                }
            } else {
                for (JSONObject bean : (List<JSONObject>) (List) group.getJSONArray("certificate_list")) {
                    // The rate is height over width for a 200dp-wide image: 1.452 for type 1,
                    // 0.721 for type 2 and 0.667 for anything else. If dp(200) is 400 px, these
                    // give heights of 580, 288 and 266 px after truncation.
                    float rate = 1.452f;
                    if (1 == bean.getIntValue("certificate_type")) { //带考级证
                        rate = 1.452f;
                    } else if (2 == bean.getIntValue("certificate_type")) {
                        rate = 0.721f;
                    } else {
                        rate = 0.667f;

                    }
                    int width = Config.dp(200);
                    int height = (int) (width * rate);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.bottomMargin = Config.dp(5);
                    params.rightMargin = Config.dp(10);
                    QFImageView gradeCertificateView = new QFImageView(this);
                    gradeCertificateView.setLayoutParams(params);
                    // The certificate's JSON is stored as the tag so cerOnClick can read it back
                    // from the tapped view.
                    gradeCertificateView.setTag(bean);
                    gradeCertificateView.placeholderResId(R.drawable.defaule_3).url(MCBaseAPI.IMG_URL + bean.get("certificate_image"));
                    gradeCertificateView.setOnClickListener(cerOnClick);

                    titleView.getItemsLL().addView(gradeCertificateView);

                }
            }

        }
    }

    /**
     * Shared by all certificate views. It reads the JSON from the tag and branches on the
     * certificate's own certificate_type, not the group's. Type 1 opens a
     * GradeStudyCertificateView showing the image. Any other type builds a picture share with the
     * image's remote URL, its local download path derived from that same URL, and the
     * certificate_id as the content number.
     */
    private final View.OnClickListener cerOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JSONObject certificate = (JSONObject) view.getTag();
            if (1 == certificate.getIntValue("certificate_type")) {
                new GradeStudyCertificateView(UserCertificateListA.this).showData(certificate.getString("certificate_image"));
            } else {
                ShareObject shareObject = new ShareObject();
                shareObject.setImagePath(QFDownloadImage.getQFDownLoadSavePath(MCBaseAPI.IMG_URL + certificate.get("certificate_image")));
                shareObject.setImageUrl(MCBaseAPI.IMG_URL + certificate.get("certificate_image"));
                shareObject.setShareType("pic");
                shareObject.setShareContentNo(certificate.getString("certificate_id"));
                shareObject.setShareItems("微信,朋友圈,讨论群,关注的人,");
                SharePrictureView.popShareView(shareObject);
            }
        }
    };

}
