/*
 * Floating image that fetches an advertisement list for a position and specialty, picks one at
 * random and shows its image. It stays hidden until the download ends; then it shows the bitmap at
 * the size given by its layout, opens the detail page on tap and posts a display record. Unlike
 * AutoAdView it does no resizing and has no overload taking a ready advertisement.
 * insertAdShowRecord posts the display record again for the current ad.
 */
package com.calravan.ytb.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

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

public class BuoyAdView extends QFImageView {

    private String position = "";
    private String specialty = "";
    private final Context context;

    public BuoyAdView(Context context) {
        super(context);
        this.context = context;
    }

    public BuoyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BuoyAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Advertisement advertisement;

    public void showAd(String position, String specialty) {
        this.position = position;
        this.specialty = specialty;
        // Hidden first, so a failed request or empty list leaves nothing on screen.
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
                            // Uniform index in [0, size); the pick is logged before use.
                            int i = new Random().nextInt(advertisements.size());
                            MyLog.i("getAd", "i: " + i);
                            advertisement = advertisements.get(i);
                            // The ad field is set before the download, so insertAdShowRecord can
                            // record it even if the image never arrives.
                            QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + advertisement.getSmallImg(), new QFDownloadImage.Callback() {
                                @Override
                                public void completeBack(Bitmap bitmap) {
                                    // Layout params are left unchanged, so the bitmap fits
                                    // whatever size the layout gives this view.
                                    setImageBitmap(bitmap);
                                    setVisibility(VISIBLE);
                                    setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // position is this call's parameter, while
                                            // advertisement is the field read at click time, so a
                                            // later fetch changes which ad opens.
                                            PageJumpManagement.goDetail(context, position, advertisement);
                                        }
                                    });
                                    // The display record is posted only once the image is visible.
                                    InterFaceZhao.insertAdRecord(position, advertisement.getNo(), "0", null);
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
                    }

                }
            }
        });
    }

    /**
     * Does nothing until a fetch has picked an advertisement.
     */
    public void insertAdShowRecord() {
        if (advertisement != null) {
            InterFaceZhao.insertAdRecord(position, advertisement.getNo(), "0", null);
        }
    }
}
