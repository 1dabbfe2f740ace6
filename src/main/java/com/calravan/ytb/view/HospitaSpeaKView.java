/*
 * Renders one HospitalPost inside the inflated hospital_post_new layout: author avatar, up to six
 * thumbnails, a name and status line, title, time, body text and three counters. The constructor
 * binds the child views, gives the six thumbnail slots one shared square size and keeps them in
 * order in a list. setHospitalInfo can be called again on the same view with another post: it
 * clears both URL lists, loads the filled slots, resets the empty ones, and drops avatar results
 * that arrive for a post no longer bound. Tapping a thumbnail opens ImagePagerActivity on the
 * full-size URL list. goActivity is a helper that starts another activity with one string extra.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.model.HospitalPost;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HospitaSpeaKView extends LinearLayout {

    private Context context;
    /**
     * Public so callers can reach the bound child views directly without looking them up again.
     */
    public ImageView imageView;
    public TextView yiyuanname;
    public TextView title;
    public RelativeLayout hot;
    public TextView name;
    public ImageView tu1;
    public ImageView tu2;
    public ImageView tu3;
    public ImageView tu4;
    public ImageView tu5;
    public ImageView tu6;
    public TextView time;
    public TextView neirong;
    public TextView pinglunshu;
    public TextView dianzhan;
    public TextView liulanliang;
    public TextView textView5;
    public TextView twoname;
    public LinearLayout yiyuuantiezi_layout;
    public LinearLayout yiyuantiezitoybu;
    public LinearLayout tupianlayout;
    public LinearLayout diyilayoutzhaopian;
    public LinearLayout tiezhineirong;
    public TextView guanzhushu;
    public  LinearLayout aichong_hospital;
    public  LinearLayout fengexian;
    /**
     * Lookup table indexed by a post's numeric b_remarks4 value, with valid indexes 0 to 7;
     * setHospitalInfo uses index 2 when that value is missing.
     */
    static public String[] statusData = { "\u5b66\u751f",
            "\u533b\u836f\u4ece\u4e1a\u4eba\u5458", "\u533b\u751f", "\u5ba0\u533b\u52a9\u7406",
            "\u533b\u751f", "\u5ba0\u533b\u52a9\u7406", "\u9662\u957f", "\u9662\u957f" };
    /**
     * Full-size image URLs built from the remarks11 to remarks16 fields, in field order with empty
     * fields skipped; the whole list is passed to the image pager.
     */
    final ArrayList<String> bigImgUrlList = new ArrayList<String>();
    /**
     * The six thumbnail ImageViews in fixed order tu1 to tu6, so photo i is always shown in
     * list.get(i).
     */
    private List<Object> list = new ArrayList<Object>();
    /**
     * Thumbnail URLs from remarks1 to remarks6, compacted the same way; if only remarks2 and
     * remarks5 are set, they land in tu1 and tu2.
     */
    private ArrayList<String> photoPath = new ArrayList<String>();
    /**
     * The post that is currently bound; the avatar callback compares against it.
     */
    private HospitalPost hospitalInfo;

    public HospitaSpeaKView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hospital_post_new, this);

        imageView = (ImageView)findViewById(R.id.item_pcs_img);
        yiyuanname = (TextView)findViewById(R.id.item_pcs_name);
        title = (TextView)findViewById(R.id.biaoti_text);
        hot = (RelativeLayout)findViewById(R.id.hot);
        name = (TextView)findViewById(R.id.item_pcs_neilong);
        tu1 = (ImageView)findViewById(R.id.tupian1);
        tu2 = (ImageView)findViewById(R.id.tupian2);
        tu3 = (ImageView)findViewById(R.id.tupian3);
        tu4 = (ImageView)findViewById(R.id.tupian4);
        tu5 = (ImageView)findViewById(R.id.tupian5);
        tu6 = (ImageView)findViewById(R.id.tupian6);
        time = (TextView)findViewById(R.id.item_pcs_time);
        neirong = (TextView)findViewById(R.id.neirong_text);
        pinglunshu = (TextView)findViewById(R.id.pinglunshu);
        dianzhan = (TextView)findViewById(R.id.dianzhan);
        liulanliang = (TextView)findViewById(R.id.liulanliang);
        textView5 = (TextView)findViewById(R.id.cuotitext);
        twoname = (TextView)findViewById(R.id.twoname);
        yiyuuantiezi_layout = (LinearLayout)findViewById(R.id.yiyuuantiezi_layout);
        yiyuantiezitoybu = (LinearLayout)findViewById(R.id.yiyuantiezitoybu);
        tupianlayout = (LinearLayout)findViewById(R.id.tupianlayout);
        diyilayoutzhaopian = (LinearLayout)findViewById(R.id.diyilayoutzhaopian);
        tiezhineirong = (LinearLayout)findViewById(R.id.tiezhineirong);

        // Each slot is a square of (SCREEN_WIDTH - 200) / 3 pixels using integer division; a
        // 1080-pixel screen gives 880 / 3 = 293. The Picasso resize in setHospitalInfo uses the
        // same value, so the decoded bitmap matches the slot.
        ViewGroup.LayoutParams params = tu1.getLayoutParams();
        params.width = (Config.SCREEN_WIDTH - 200) / 3;
        params.height = (Config.SCREEN_WIDTH - 200) / 3;
        tu1.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = tu2.getLayoutParams();
        params2.width = (Config.SCREEN_WIDTH - 200) / 3;
        params2.height = (Config.SCREEN_WIDTH - 200) / 3;
        tu2.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = tu3.getLayoutParams();
        params3.width = (Config.SCREEN_WIDTH - 200) / 3;
        params3.height = (Config.SCREEN_WIDTH - 200) / 3;
        tu3.setLayoutParams(params3);
        ViewGroup.LayoutParams params4 = tu4.getLayoutParams();
        params4.width = (Config.SCREEN_WIDTH - 200) / 3;
        params4.height = (Config.SCREEN_WIDTH - 200) / 3;
        tu4.setLayoutParams(params4);
        ViewGroup.LayoutParams params5 = tu5.getLayoutParams();
        params5.width = (Config.SCREEN_WIDTH - 200) / 3;
        params5.height = (Config.SCREEN_WIDTH - 200) / 3;
        tu5.setLayoutParams(params5);
        ViewGroup.LayoutParams params6= tu6.getLayoutParams();
        params6.width = (Config.SCREEN_WIDTH - 200) / 3;
        params6.height = (Config.SCREEN_WIDTH - 200) / 3;
        tu6.setLayoutParams(params6);

        // This order decides which slot each photo index fills, and which slots the reset loop in
        // setHospitalInfo hides.
        list.add(tu1);
        list.add(tu2);
        list.add(tu3);
        list.add(tu4);
        list.add(tu5);
        list.add(tu6);
    }

    /**
     * Rebinds the whole view; both URL lists are cleared first so URLs from a previously bound
     * post never mix with this one.
     */
    public void setHospitalInfo(HospitalPost hospitalInfo,
                                YTBApplication application, boolean isSelf) {
        this.hospitalInfo = hospitalInfo;
        photoPath.clear();
        bigImgUrlList.clear();
        // The avatar is fetched asynchronously and only applied if a DoctorInfo comes back while
        // the view still shows this post. When the result is null, the image view keeps its
        // current content.
        DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(
                new Handler(), context);
        dataRequestSynchronization.getDoctorInfo(hospitalInfo.getMader(),
                new DataRequestSynchronization.GetDataCallBack() {

                    @Override
                    public void completeback(Object enity) {
                        if (enity != null && HospitaSpeaKView.this.hospitalInfo == hospitalInfo) {
                            DoctorInfo model = (DoctorInfo) enity;
                            // The avatar is decoded at 50 density-scaled units square, for example
                            // 150 by 150 pixels at a density of 3.
                            Picasso
                                    .with(context)
                                    .load(MCBaseAPI.IMG_URL
                                            + model.getHeadPortrait())
                                    .resize((int) (50 * Config.DENSITY),
                                            (int) (50 * Config.DENSITY))
                                    .centerCrop().into(imageView);
                        }
                    }
                });
        // Each field is appended only when it is neither null nor empty, so the list ends with 0
        // to 6 entries and its size is the number of slots to fill.
        if (hospitalInfo.getBimg_remarks1() != null
                && !hospitalInfo.getBimg_remarks1().equals("")) {
            photoPath.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks1());
        }
        if (hospitalInfo.getBimg_remarks2() != null
                && !hospitalInfo.getBimg_remarks2().equals("")) {
            photoPath.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks2());
        }
        if (hospitalInfo.getBimg_remarks3() != null
                && !hospitalInfo.getBimg_remarks3().equals("")) {
            photoPath.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks3());
        }
        if (hospitalInfo.getBimg_remarks4() != null
                && !hospitalInfo.getBimg_remarks4().equals("")) {
            photoPath.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks4());
        }
        if (hospitalInfo.getBimg_remarks5() != null
                && !hospitalInfo.getBimg_remarks5().equals("")) {
            photoPath.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks5());
        }
        if (hospitalInfo.getBimg_remarks6() != null
                && !hospitalInfo.getBimg_remarks6().equals("")) {
            photoPath.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks6());
        }

        // Collected independently of the thumbnail list; a thumbnail's pager index matches an
        // entry here only when the same numbered fields are filled in both sets.
        if (hospitalInfo.getBimg_remarks11() != null
                && !hospitalInfo.getBimg_remarks11().equals("")) {
            bigImgUrlList.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks11());
        }
        if (hospitalInfo.getBimg_remarks12() != null
                && !hospitalInfo.getBimg_remarks12().equals("")) {
            bigImgUrlList.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks12());
        }
        if (hospitalInfo.getBimg_remarks13() != null
                && !hospitalInfo.getBimg_remarks13().equals("")) {
            bigImgUrlList.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks13());
        }
        if (hospitalInfo.getBimg_remarks14() != null
                && !hospitalInfo.getBimg_remarks14().equals("")) {
            bigImgUrlList.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks14());
        }
        if (hospitalInfo.getBimg_remarks15() != null
                && !hospitalInfo.getBimg_remarks15().equals("")) {
            bigImgUrlList.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks15());
        }
        if (hospitalInfo.getBimg_remarks16() != null
                && !hospitalInfo.getBimg_remarks16().equals("")) {
            bigImgUrlList.add(MCBaseAPI.IMG_URL
                    + hospitalInfo.getBimg_remarks16());
        }
        // The first container shows as soon as there is one photo; tupianlayout shows only from
        // four photos on, so 3 photos hide it and 4 show it.
        if(photoPath.size()>0){
            diyilayoutzhaopian.setVisibility(View.VISIBLE);
        }else{
            diyilayoutzhaopian.setVisibility(View.GONE);
        }
        if(photoPath.size()>3){
            tupianlayout.setVisibility(View.VISIBLE);
        }else{
            tupianlayout.setVisibility(View.GONE);
        }
        // Slots 0 to photoPath.size() - 1 are made visible and loaded at the slot size, with the
        // placeholder drawable also used when a load fails.
        for (int i = 0; i < photoPath.size(); i++) {
            ((ImageView) list.get(i)).setVisibility(View.VISIBLE);
            Log.i("diyilayoutzhaopian","MCBaseAPI.IMG_URL + photoPath.get(i)"+" = "+photoPath.get(i));
            Picasso
                    .with(context)
                    .load(photoPath.get(i))
                    .resize((Config.SCREEN_WIDTH - 200) / 3,
                            (Config.SCREEN_WIDTH - 200) / 3).centerCrop()
                    .placeholder(R.drawable.video_defaule)
                    .error(R.drawable.video_defaule)
                    .into(((ImageView) list.get(i)));
            // The loop index is copied into a final local because the anonymous listener can only
            // capture final values; tapping slot i opens the pager at index i.
            final int finalI = i;
            ((ImageView) list.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", bigImgUrlList);
                    intent.putExtra("image_index", finalI);
                    context.startActivity(intent);
                }
            });
        }
        // Clears slots left over from a previous post: cancelling Picasso's pending request stops
        // a late load from filling a slot that is now unused, and INVISIBLE keeps the slot's space
        // in the row.
        for (int i = photoPath.size(); i < list.size(); i++) {
            Picasso.with(context).cancelRequest((ImageView) list.get(i));
            ((ImageView) list.get(i)).setImageDrawable(null);
            ((ImageView) list.get(i)).setOnClickListener(null);
            ((ImageView) list.get(i)).setVisibility(View.INVISIBLE);
        }

        // When b_remarks4 is present it must parse to an integer within statusData's bounds; when
        // it is missing the index is 2.
        final int statusindex;
        if(!StringUtil.checkNull(hospitalInfo.getB_remarks4())){
            statusindex = Integer.parseInt(hospitalInfo.getB_remarks4());
        }else{
            statusindex=2;
        }
        name.setText(hospitalInfo.getB_remarks3() + "|" + statusData[statusindex]);
        yiyuanname.setText(hospitalInfo.getB_remarks1());
        title.setText(hospitalInfo.getB_name());
        time.setText(Tool.getMilliToDate22(hospitalInfo.getMarder_time()));
        neirong.setText(hospitalInfo.getB_content());
        // Each count must be a decimal integer string; above 10000 it is shown as whole
        // ten-thousands followed by "万", so 25300 becomes "2万", while exactly 10000 is shown as it
        // is.
        pinglunshu.setText(Integer.parseInt(hospitalInfo.getB_reply_number())>10000 ?Integer.parseInt(hospitalInfo.getB_reply_number())/10000 +"万":hospitalInfo.getB_reply_number());
        dianzhan.setText(Integer.parseInt(hospitalInfo.getB_point_praise())>10000 ?Integer.parseInt(hospitalInfo.getB_point_praise())/10000 + "万":hospitalInfo.getB_point_praise());
        liulanliang.setText(Integer.parseInt(hospitalInfo.getB_browsing_number())> 10000?Integer.parseInt(hospitalInfo.getB_browsing_number())/10000 + "万":hospitalInfo.getB_browsing_number());
    }

    /**
     * 跳转界面
     *
     * @param key
     * @param value
     * @param c
     */

    protected void goActivity(final String key, final String value,
                              Class<?> c) {
        // CLEAR_TOP closes any activities above an existing instance of c in the task; the context
        // must be an Activity for the transition call after startActivity.
        Intent intent = new Intent(this.context, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(key, value);
        this.context.startActivity(intent);// 执行跳转
        ((Activity) this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
