/*
 * Image banner that fetches an advertisement list for a position and specialty, picks one at
 * random and shows its image at a caller-given width. It stays hidden until the image downloads;
 * then it sets its height from the bitmap's aspect ratio, becomes visible, opens the detail page
 * on tap and posts a display record with insertAdRecord. The four-argument showAd skips the fetch
 * for an ad the caller already has. insertAdShowRecord posts the display record again for the
 * current ad.
 */
package com.calravan.ytb.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;

import java.util.List;
import java.util.Random;

public class AutoAdView extends QFImageView {

    private String position = "";
    private String specialty = "";
    private final Context context;

    public AutoAdView(Context context) {
        super(context);
        this.context = context;
    }

    public AutoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AutoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Advertisement advertisement;

    /**
     * Hides the view first; if the request fails or returns no items it simply stays hidden.
     */
    public void showAd(String position, String specialty, int w) {
        this.position = position;
        this.specialty = specialty;
        setVisibility(GONE);
        InterFace.getAdList(position, specialty, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        // The result is re-serialized with toString and parsed as an Advertisement
                        // list.
                        List<Advertisement> advertisements = JSON.parseArray(base.getResult().toString(), Advertisement.class);
                        if (advertisements != null && advertisements.size() != 0) {
                            // Uniform index in [0, size), so a list of 3 yields 0, 1 or 2.
                            int i = new Random().nextInt(advertisements.size());
                            advertisement = advertisements.get(i);
                            showAd(advertisement, position, specialty, w);
                        }
                    }

                }
            }
        });
    }

    /**
     * Fields are updated at once, so a later click or insertAdShowRecord uses the most recent ad
     * even before its image arrives.
     */
    public void showAd(Advertisement advertisement, String position, String specialty, int w) {
        this.advertisement = advertisement;
        this.position = position;
        this.specialty = specialty;
        QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + this.advertisement.getSmallImg(), new QFDownloadImage.Callback() {
            @Override
            public void completeBack(Bitmap bitmap) {
                // Integer height w × height / width: w = 1000 with a 750x300 bitmap gives 400; the
                // params assume a LinearLayout parent.
                LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w * bitmap.getHeight() / bitmap.getWidth());
                setLayoutParams(layoutParameter);
                setImageBitmap(bitmap);
                setVisibility(VISIBLE);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the fields at click time, not the values from when the listener
                        // was made.
                        PageJumpManagement.goDetail(context, AutoAdView.this.position, AutoAdView.this.advertisement);
                    }
                });
                // The display record is posted only after the image is shown, with "0" as its
                // third argument.
                InterFaceZhao.insertAdRecord(AutoAdView.this.position, AutoAdView.this.advertisement.getNo(), "0", null);
            }

            @Override
            public void progressBack(long count, long current, long speed) {

            }

            @Override
            public void saveCompleteBack(String completePath) {
                MyLog.i("getAd", "savePath: " + completePath);
            }

            @Override
            public void errorBack(String msg) {
                MyLog.i("getAd", "msg: " + msg);
            }
        });
    }

    /**
     * Does nothing until an advertisement has been picked or supplied.
     */
    public void insertAdShowRecord() {
        if (advertisement != null) {
            InterFaceZhao.insertAdRecord(position, advertisement.getNo(), "0", null);
        }
    }
}
