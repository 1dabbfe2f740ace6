/*
 * Shows the certificate for one course. onCreate reads the course id from the launching intent,
 * binds the views, then requests the user's course info, and the callback fills in the title and
 * the certificate image. certificateImageUrl is set only in that callback and is read by both
 * buttons. Share passes it to ShareA inside a ShareObject, and save writes the image stored at the
 * path QFDownloadImage derives from it to the phone, with a toast for the outcome.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class CertificateA extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the course info callback succeeds, so share or save clicked before then work with
     * null.
     */
    private String certificateImageUrl;
    private String certificateName;
    private String courseId;
    private QFImageView certificateImageView;
    private TextView certificateNameTV;
    private QFLoadBtn shareBtn, saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initBar(R.layout.a_cerificate);
        addContentView(view, params);
        // Taken from the "courseId" extra, which getStringExtra returns as null when absent;
        // getDataInfo checks it with StringUtil.checkNull before any request.
        courseId = getIntent().getStringExtra("courseId");
        // initView must run first because the request callback writes into the image view and name
        // text view it looks up.
        initView();
        getDataInfo(courseId);

    }

    private void initView() {
        infor.setText("毕业证");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        certificateImageView = (QFImageView) findViewById(R.id.certificate_imageview);
        certificateNameTV = (TextView) findViewById(R.id.certificate_name);
        shareBtn = (QFLoadBtn) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
        saveBtn = (QFLoadBtn) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
    }

    private void getDataInfo(String courseId) {
        // When checkNull rejects the id, no request is made and the title and image stay unset.
        if (StringUtil.checkNull(courseId)) {
            return;
        }
        InterFace.getUserCourseInfo(courseId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception err) {
                // Any response code other than BaseInterFace.SUCCESS leaves the screen unchanged.
                if (BaseInterFace.SUCCESS.equals(data.getCode())) {
                    if (data.getResult() != null && (data.getResult() instanceof Map)) {
                        // The instanceof test only proves a Map, and fastjson's JSONObject is one
                        // such Map; this cast needs the result to be that concrete type.
                        JSONObject map = (JSONObject) data.getResult();
                        JSONObject courseMap = map.getJSONObject("courseInfo");
                        JSONObject userCourseMap = map.getJSONObject("userCourseInfo");
                        certificateName = courseMap.getString("title");
                        // The stored image path is appended to MCBaseAPI.IMG_URL as it is; a
                        // missing key turns into the text "null" through string concatenation.
                        certificateImageUrl = MCBaseAPI.IMG_URL + userCourseMap.get("certificate_image");
                        MyLog.i(tag, "certificateImageUrl:" + certificateImageUrl);

                        // Height is three quarters of the width the view has at this moment, e.g.
                        // 800 px wide gives 600 px high.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(certificateImageView.getWidth(),
                                (int) (certificateImageView.getWidth() * .75));
                        // Side margins are 10 scaled by Config.DENSITY (density 3 gives 30 px);
                        // the bottom margin stays 10 raw pixels.
                        params.setMargins((int) (10 * Config.DENSITY), 0, (int) (10 * Config.DENSITY), 10);
                        certificateImageView.setLayoutParams(params);
                        certificateImageView.placeholderResId(R.drawable.defaule_3).url(certificateImageUrl);
                        certificateNameTV.setText(certificateName);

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

        switch (v.getId()) {
            //返回
            case R.id.img_back_include_header:
                finishAnim();
                break;
            //分享
            case R.id.share_btn:
                // Fields are read at click time, so the share reflects whatever the callback has
                // stored by then; the title carries the course id.
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(courseId);
                shareObject.setDescribe("");
                shareObject.setImageUrl(certificateImageUrl);

                shareObject.setShareType("90");
                shareObject.setShareContentNo("");
                shareObject.setUrl("");
                shareObject.setShareItems("微信,朋友圈,讨论群,关注的人,");
                MyLog.i(tag, "shareObject:" + shareObject);
                Intent intent = new Intent(CertificateA.this, ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);

                break;
            //保存
            case R.id.save_btn:
                // The loading state wraps a save done synchronously inside the click, so
                // stopLoading runs as soon as the result is known.
                saveBtn.startLoading();
                //图片的保存路径
                String path = QFDownloadImage.getQFDownLoadSavePath(certificateImageUrl);
                Bitmap bitmap = QFDownloadImage.getBitmap(path);
                int result = QFDownloadImage.saveImageToPhone(CertificateA.this, bitmap);
                // Only a return value of 1 counts as saved; any other value shows the failure
                // toast.
                if (result == 1) {
                    showToast("图片保存成功");
                } else {
                    showToast("图片保存失败");
                }
                saveBtn.stopLoading();
                break;
        }
    }

}
