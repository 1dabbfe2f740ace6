/*
 * Shows a course certificate for the courseId passed in the intent. It fetches the user's course
 * info, loads the certificate image into a view sized 4:3 from its width, and shows the course
 * title. The URL built from that reply is shared by two actions. Share hands it to ShareA, and
 * save reads the image file QFDownloadImage keeps for that URL and writes it to the phone's
 * gallery. Both actions depend on the fetch having completed first.
 */
package com.calravan.ytb.learning;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class LearningA extends BaseActivity implements View.OnClickListener {

    private QFImageView certificateImageView;
    private TextView certificateNameTV;
    private QFLoadBtn shareBtn;
    private QFLoadBtn saveBtn;

    /**
     * Set only by the course-info callback. Until that reply arrives, share and save act on a null
     * URL.
     */
    private String certificateImageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_cerificate), params);

        initView();

        String courseId = getIntent().getStringExtra("courseId");
        getDataInfo(courseId);
    }

    private void initView() {
        infor.setText("配套考核");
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
        // With no courseId, no request is made, so the certificate, title and certificateImageUrl
        // stay unset.
        if(StringUtil.checkNull(courseId)) {
            return;
        }
        InterFace.getUserCourseInfo(courseId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception isException) {
                // Anything other than a success code carrying a Map result leaves the screen
                // unchanged.
                if(BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if(base.getResult() != null && base.getResult() instanceof Map) {
                        Map result = (Map) base.getResult();
                        Map courseInfo = (Map)result.get("courseInfo");
                        Map userCourseInfo = (Map)result.get("userCourseInfo");
                        // The reply holds a relative image path, and the full URL is
                        // MCBaseAPI.IMG_URL followed by that path.
                        certificateImageUrl = MCBaseAPI.IMG_URL + userCourseInfo.get("certificate_image");

                        // Height is three quarters of the current width: a width of 800 gives a
                        // height of 600.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(certificateImageView.getWidth(), (int) (certificateImageView.getWidth() * 0.75));
                        // The side margins are 10 scaled by Config.DENSITY, while the bottom
                        // margin is a fixed 10 pixels.
                        params.setMargins((int)(Config.DENSITY * 10), 0, (int)(Config.DENSITY * 10), 10);
                        certificateImageView.setLayoutParams(params);
                        certificateImageView.placeholderResId(R.drawable.defaule_3).url(certificateImageUrl);

                        certificateNameTV.setText(String.valueOf(courseInfo.get("title")));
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
            case R.id.img_back_include_header:
                finishAnim();
                break;
            case R.id.share_btn:
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle("");
                shareObject.setDescribe("");
                shareObject.setImageUrl(certificateImageUrl);
                shareObject.setShareType("90");
                shareObject.setShareContentNo("");
                shareObject.setUrl("");
                shareObject.setShareItems("微信,朋友圈,");
                Intent intent = new Intent(this, ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);
                break;
            case R.id.save_btn:
                saveBtn.startLoading();

                // This reads the file QFDownloadImage saved for the certificate URL, so it relies
                // on the image view having already downloaded it.
                Bitmap bitmap = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(certificateImageUrl));
                int result = QFDownloadImage.saveImageToPhone(this, bitmap);
                // saveImageToPhone returning 1 counts as success, and any other value shows the
                // failure toast.
                if (result == 1) {
                    showToast("图片保存成功");
                } else {
                    showToast("图片保存失败");
                }

                // The save runs synchronously on this thread, so the loading state only brackets
                // that call.
                saveBtn.stopLoading();
                break;
        }
    }
}
