/*
 * Renders one recommended item from a JSON object as a feed row: avatar and name, title, optional
 * description, a category label picked from "Remarks2", an optional participant count, an image
 * scaled to screen width and an optional video. showAd resets the row's parts before filling them,
 * so the same view can be rebound for new data. A tap turns the JSON into an Advertisement, opens
 * its detail page and posts a click record, and every bind posts a display record. Video views
 * come from VideoAdView4, new or reused from its map keyed by video URL.
 */
package com.calravan.ytb.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.PostsInterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.video.VideoAdView4;
import com.calravan.ytb.view.UserHeadPortraitView;

public class AdItemView extends LinearLayout {
  private UserHeadPortraitView userHeadPortraitView;
  private TextView questionUserNameTV, adTypeTV, titleTV, contentTV, otherTV;
  private QFImageView imageView;
  private RelativeLayout videoPlayRL;
  private VideoAdView4 videoView;

  private final Context context;
  private final String viewType;
  private String position;

  /**
   * The image download and video lookup start on each call, so a recycled row issues fresh
   * requests when rebound.
   */
  public void showAd(JSONObject jsonObject, String position) {
    JSONObject dataJ = jsonObject;
    this.position = position;
    String imageUrl = jsonObject.getString("SmallImg");
    // Absolute URLs are used as given; others get the image base prefix, so "ad/1.jpg" becomes
    // IMG_URL + "ad/1.jpg".
    if (imageUrl.startsWith("http")) {
    } else {
      imageUrl = MCBaseAPI.IMG_URL + jsonObject.getString("SmallImg");
    }

    userHeadPortraitView.showData(dataJ.getString("customer_image"), "");
    questionUserNameTV.setText(dataJ.getString("customer_name"));
    titleTV.setText(dataJ.getString("Title"));
    // The description row shows only when its text, passed through StringUtil.nonEmpty, has at
    // least one character.
    contentTV.setVisibility(StringUtil.nonEmpty(dataJ.getString("description")).length() > 0
        ? View.VISIBLE
        : View.GONE);
    contentTV.setText(dataJ.getString("description"));
    // The placeholder and visibility are reset because a previous bind may have loaded another
    // image or hidden this one for a video.
    imageView.setImageResource(R.drawable.defaule_1);
    imageView.setVisibility(View.VISIBLE);
    // The extra line starts cleared and hidden; only the activity branch below shows it again.
    otherTV.setText("");
    otherTV.setVisibility(View.GONE);
    // Codes not listed fall through to the default label.
    switch (StringUtil.nonEmpty(jsonObject.getString("Remarks2"))) {
      case "3":
        adTypeTV.setText("医讯");
        otherTV.setVisibility(View.GONE);
        break;
      case "13":
      case "A99":
        adTypeTV.setText("活动");
        JSONObject info = jsonObject.getJSONObject("info");
        MyLog.i("showData", "info:" + info);
        // The count shows only with an "info" object whose "Remarks3" passes checkNull; Remarks3 =
        // 25 gives "25人次参加活动" with "25" coloured.
        if (info != null && !StringUtil.checkNull(info.getString("Remarks3"))) {
          otherTV.setVisibility(VISIBLE);
          String countValue = String.valueOf(info.getIntValue("Remarks3"));
          SpannableString spannableString = new SpannableString(countValue + "人次参加活动");
          // The span covers just the digits, from index 0 to countValue.length().
          spannableString.setSpan(
              new ForegroundColorSpan(
                  ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null)),
              0,
              countValue.length(),
              Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
          otherTV.setText(spannableString);
        }
        break;
      case "15":
        adTypeTV.setText("视频");
        otherTV.setVisibility(View.GONE);
        break;
      case "17":
        adTypeTV.setText("直播");
        otherTV.setVisibility(View.GONE);
        break;
      default:
        adTypeTV.setText("推荐");
        otherTV.setVisibility(View.GONE);
        break;
    }
    QFDownloadImage.httpDownload(
        imageUrl,
        new QFDownloadImage.Callback() {
          @Override
          public void completeBack(Bitmap bitmap) {
            MyLog.i("getAd", "bitmap: " + bitmap);
            // Height keeps the bitmap's aspect at screen width minus 50 density units: width 1080
            // at density 3 gives 930, and a 600x400 bitmap then gets 930*400/600 = 620.
            imageView.getLayoutParams().height =
                (int)
                    (((Config.SCREEN_WIDTH - Config.DENSITY * 50)
                        * bitmap.getHeight()
                        / bitmap.getWidth()));
            imageView.setImageBitmap(bitmap);
          }

          @Override
          public void progressBack(long count, long current, long speed) {}

          @Override
          public void saveCompleteBack(String completePath) {
            MyLog.i("getAd", "savePath: " + completePath);
          }

          @Override
          public void errorBack(String msg) {
            MyLog.i("getAd", "msg: " + msg);
          }
        });
    // The listener captures this call's JSON and position, replacing any listener from an earlier
    // bind.
    setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // Round-trips through a JSON string to build an Advertisement; any parse or jump
              // error is caught and only printed.
              Advertisement advertisement =
                  JSON.parseObject(dataJ.toJSONString(), Advertisement.class);
              if (advertisement != null) {
                PageJumpManagement.goDetail(context, position, advertisement);
                // Records a click, with action 2. showAd records each display, with action 1.
                PostsInterFace.postsRecommendRecord(1, 2, advertisement.getNo(), null);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
    // A previous video is paused and dropped only when it has a player; otherwise the reference
    // stays.
    if (videoView != null) {
      if (videoView.getAliyunVodPlayer() != null) {
        videoView.getAliyunVodPlayer().pause();
        videoView = null;
      }
    }
    // The container is emptied before any video is added, so a rebind never stacks two players.
    videoPlayRL.removeAllViews();
    MyLog.i("getAd", "VideoAdView4.videoAdViews:" + VideoAdView4.videoAdViews);
    MyLog.i("getAd", "VideoAdView4.videoAdViewRmoveMap:" + VideoAdView4.videoAdViewRmoveMap);
    try {
      // "updater" holds the video URL; a null or empty value per checkNull leaves only the image.
      String videoUrl = jsonObject.getString("updater");
      if (!StringUtil.checkNull(videoUrl)) {
        // Position "54" always gets a new video view and hides the image, while other positions
        // reuse a view from the shared map and keep the image visible.
        if ("54".equals(position)) {
          videoView = VideoAdView4.initUrl(context, videoUrl, position);
          videoPlayRL.addView(videoView);
          imageView.setVisibility(View.GONE);
        } else {
          videoView = VideoAdView4.videoAdViewRmoveMap.get(videoUrl);
          if (videoView == null) {
            videoView = VideoAdView4.initUrl(context, videoUrl, position);
          }
          videoPlayRL.addView(videoView);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This runs for every bind, whether or not a video was added.
    PostsInterFace.postsRecommendRecord(1, 1, jsonObject.getString("No"), null);
  }

  /**
   * Shorthand for showAd with the fixed position "40".
   */
  public void showData(JSONObject jsonObject) {
    showAd(jsonObject, "40");
  }

  /**
   * Default viewType is "postListView"; nothing in this class reads it except getViewType.
   */
  public AdItemView(Context context) {
    super(context);
    this.context = context;
    this.viewType = "postListView";
    initView();
  }

  public AdItemView(Context context, String viewType) {
    super(context);
    this.context = context;
    this.viewType = viewType;
    initView();
  }

  /**
   * The child lookups must run before showAd, which uses every field without null checks.
   */
  private void initView() {
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.view_ad_item, this);
    userHeadPortraitView = (UserHeadPortraitView) findViewById(R.id.user_head_portrait);
    questionUserNameTV = (TextView) findViewById(R.id.user_name_tv);
    adTypeTV = (TextView) findViewById(R.id.ad_type_tv);
    titleTV = (TextView) findViewById(R.id.title_tv);
    contentTV = (TextView) findViewById(R.id.subTitle_tv);
    videoPlayRL = (RelativeLayout) findViewById(R.id.video_play_rl);
    imageView = (QFImageView) findViewById(R.id.image_view);
    otherTV = (TextView) findViewById(R.id.other_tv);
  }

  public String getViewType() {
    return viewType;
  }

  /**
   * Null until a video URL has been bound, and again after a paused video is dropped.
   */
  public VideoAdView4 getVideoView() {
    return videoView;
  }
}
