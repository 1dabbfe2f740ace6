/*
 * Shows one advertisement's small image and opens its detail page when tapped. setAdvertisement
 * stores the ad and a type string, loads the image from the image base URL plus the ad's path, and
 * installs itself as click listener. The click hands the stored context, type and ad to
 * PageJumpManagement.goDetail. goActivity is a helper for subclasses that starts an activity with
 * a slide animation and needs an Activity context.
 */
package com.calravan.ytb.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.net.MCBaseAPI;

public class AdImageView extends QFImageView implements View.OnClickListener {

    private final Context context;

    public AdImageView(Context context) {
        super(context);
        this.context = context;
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Advertisement advertisement;

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    private String adverType;

    /**
     * With a null advertisement, the image and any click listener from an earlier call stay in
     * place; setRound(0) runs either way.
     */
    public void setAdvertisement(Advertisement advertisement, String adverType) {
        this.advertisement = advertisement;
        this.adverType = adverType;
        setRound(0);
        if (this.advertisement != null) {
            showData();
        }
    }

    private void showData() {
        // The placeholder shows until the image at IMG_URL plus the ad's relative path loads.
        placeholderResId(R.drawable.defaule_1).setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
        setOnClickListener(this);
    }

    /**
     * Free integer tag that nothing here reads, kept for callers.
     */
    private int viewTag = 0;

    public int getViewTag() {
        return viewTag;
    }

    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
    }

    @Override
    public void onClick(View v) {
        // adverType is passed through as the jump key chosen in setAdvertisement.
        PageJumpManagement.goDetail(context, adverType, advertisement);
    }

    protected void goActivity(Intent intent) {
        // The cast fails unless the view was built with an Activity context.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
