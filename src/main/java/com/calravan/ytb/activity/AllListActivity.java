/*
 * Shows one scrollable list whose rows, row layout, data source and tap action all depend on the
 * "name" intent extra, which is also the screen title. onCreate sets up the title bar (initBtn),
 * builds the XListView over the shared news list (init), then getdata loads the first page. Each
 * loader picks a page index by dividing the number of rows already held by the page size, appends
 * the returned rows to news, turns pull-to-load on or off from the server's total count, and
 * closes the loading dialog. Pull-to-refresh and load-more call the same loaders. Tapping a row
 * opens a detail or web screen; in picking mode, gotoxiangqing instead returns the chosen row to
 * the caller.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.TimerShaftListActivity;
import com.calravan.ytb.VeterinarianExamination.WebAnswerActivity;
import com.calravan.ytb.VeterinarianExamination.WebVeterinarianCourseActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.base.adapter.GVAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.hospitalParticulars.WebDetailCActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.HospitalPost;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.model.Medicalinfo;
import com.calravan.ytb.model.TeamIntroduce;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindowBottom;
import com.calravan.ytb.view.HospitaSpeaKView;
import com.calravan.ytb.view.MedicalView;
import com.calravan.ytb.view.NoScrollGridView;
import com.calravan.ytb.view.VideoCommodityView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses views and helpers it does not declare, which must come from BaseActivity: infor, back,
 * right_img, params, loadingDialog, serviceApi, application, goActivity, finishAnim, showToast and
 * closeLoadingDialog.
 */
public class AllListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title from the "name" extra, and also the mode key that every switch in this class matches.
     * A title that matches none of the literal cases gets no rows and no row layout.
     */
    private String name = "";
    /**
     * The raw "id" extra, which may be null; only getactiubacklist sends it to the server.
     */
    private String cid = "";
    private CommonObjectAdapter adapterList;
    private Dialog dialogVersion;
    private XListView listView;
    /**
     * Holds the TeamIntroduce entries behind the "团队介绍" grid. getactiubacklist clears it together
     * with news on a first-page load, and every grid row's GVAdapter reads it.
     */
    private List<Object> list = new ArrayList<>();
    private static final int RESULT_IMAGE_CARAME = 1; // 拍照
    private static final int RESULT_IMAGE_CROP = 2; // 裁剪
    private ArrayList<String> photoPath;
    private CommonPopWindowBottom popSetAvatar; // 头像
    private CommonPopWindowBottom popSetAvatar1; // 头像
    /**
     * Category code that getactiubacklist sends. It is set from name just before each call: 0 for
     * 医院活动, 1 for 医院服务, 2 for 团队介绍 and 3 for 宠医说.
     */
    private int type = 0;
    private boolean is_zhiding = false;
    /**
     * Set to false when a practice row is tapped and back to true when that row's lookup callback
     * runs, whatever the result.
     */
    private boolean is_dianji = true;
    /**
     * Backing list of the adapter. Every loader appends to it, and its size sets the next page
     * index.
     */
    private List<Object> news = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be added before initBtn writes to infor and right_img, and name must
        // be read before init and getdata, which both branch on it.
        addContentView(initBar(R.layout.title_list), params);
        // name goes through StringUtil.nonEmpty because later code calls equals and a String
        // switch on it, and a String switch throws NullPointerException on null; cid is kept as
        // received.
        name = StringUtil.nonEmpty(getIntent().getStringExtra("name"));
        cid = getIntent().getStringExtra("id");
        initBtn();
        init();
        getdata();
    }

    /**
     * Sets the title text and back button, then configures right_img by mode. The icon is visible
     * only for "全部课程" and "全部医讯": the first opens the timeline list, the second shows a search
     * icon that opens SearchA.
     */
    private void initBtn() {
        photoPath = new ArrayList<>();
        infor.setText(name);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        // Only "全部课程" makes the icon visible here; "全部医讯" is made visible in the next branch.
        if (name.equals("全部课程")) {
            right_img.setVisibility(View.VISIBLE);
        } else {
            right_img.setVisibility(View.GONE);
        }
        if (name.equals("全部医讯")) {
            right_img.setVisibility(View.VISIBLE);
            right_img.setImageResource(R.drawable.search);
            right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records module code A0087 before opening search. dataType "3" is the value
                    // this screen hands to SearchA.
                    InterFaceZhao.modularRecord("A0087", null);
                    Intent intent=new Intent(AllListActivity.this, SearchA.class);
                    intent.putExtra("dataType","3");
                    goActivity(intent);
                }
            });
        } else {
            // Runs for every title except "全部医讯". It sets up the calendar icon and its click even
            // while the icon stays hidden, which it does for every mode but "全部课程".
            right_img.setBackgroundResource(R.drawable.rili);
            ViewGroup.LayoutParams linearParams = right_img.getLayoutParams();
            // Square icon sized from the screen width using integer division; for example, a width
            // of 1080 gives 1080 / 14 = 77 px on each side.
            linearParams.height = Config.SCREEN_WIDTH / 14;
            linearParams.width = Config.SCREEN_WIDTH / 14;
            right_img.setLayoutParams(linearParams);
            right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the timeline list with title "时间轴", bigtype "9" and an empty classno.
                    Intent intent = new Intent();
                    intent.setClass(AllListActivity.this, TimerShaftListActivity.class);
                    intent.putExtra("name", "时间轴");
                    intent.putExtra("bigtype", "9");
                    intent.putExtra("classno", "");
                    intent.putExtra("classno", "");
                    goActivity(intent);
                }
            });
        }
    }

    /**
     * Wires the list view and one adapter whose row building and refresh handling both branch on
     * name. Pull-to-load starts off and is only turned on by a loader that finds more rows on the
     * server.
     */
    private void init() {
        listView = (XListView) findViewById(R.id.lv_activity_list_search_layout);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setPullLoadEnable(false);
        // The adapter reads news directly, so every loader changes news and then calls
        // notifyDataSetChanged.
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public void updateListoneView(View view, int position) {

            }

            @Override
            public View getItemView(List<Object> dataList, int position,
                                    View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                View view = convertView;

                 // Every item is cast to Map before the switch, even in modes that then parse the
                 // row as JSON. The row click listeners capture this map.
                 final Map map = (Map) news.get(position);

                switch (name) {
                    case "全部医讯":
                        // Rebuilds a Medicalinfo from the row's toString text on each bind instead
                        // of keeping it in the holder.
                        Medicalinfo medicalinfo = JSON.parseObject(news.get(position).toString(), Medicalinfo.class);
                        if (convertView == null) {
                            holder = new ViewHolder();
                            // View rows inflate a plain container and add a custom view to it
                            // once. Recycled rows keep that view and only rebind data.
                            view = getLayoutInflater().inflate(R.layout.view_clean, null);
                            holder.content = view.findViewById(R.id.content_ll);
                            holder.medicalView = new MedicalView(AllListActivity.this);
                            holder.content.addView(holder.medicalView);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        // A0088 is the module code passed to MedicalView together with the row
                        // data.
                        holder.medicalView.setMedicalinfo(medicalinfo, application, "A0088");
                        break;
                    case "全部练习":
                        if (convertView == null) {
                            holder = new ViewHolder();
                            view = getLayoutInflater().inflate(R.layout.view_clean, null);
                            holder.content = view.findViewById(R.id.content_ll);
                            holder.videoCommodityView = new VideoCommodityView(AllListActivity.this);
                            holder.content.addView(holder.videoCommodityView);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        final Map shujuji = (Map) news.get(position);
                        // Practice rows pass -2 where course rows pass -1; the other arguments are
                        // the same.
                        holder.videoCommodityView.setOneVideoCommodityViewInfo(application, shujuji, -2, position, 3, false);
                        // A new listener is set on each bind, so a recycled row always acts on the
                        // map for its current position.
                        holder.videoCommodityView.item_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                is_dianji = false;
                                // A practice tap first asks the server (data type "17", the row's
                                // No) for the live room. The answer screen opens only from inside
                                // that callback.
                                serviceApi.getDataInfo("17", shujuji.get("No") + "", new DataRequestSynchronization.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base downResult, Exception e) {
                                        // Only a success code with a Map result opens the answer
                                        // screen. Any other outcome just resets is_dianji below.
                                        if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                            if (downResult.getResult() != null && (downResult.getResult() instanceof Map)) {
                                                // Stored in the activity field liveRoom, so the
                                                // latest tapped practice's room stays available to
                                                // the rest of the activity.
                                                liveRoom = JSON.parseObject(downResult.getResult().toString(), LiveRoom.class);
                                                // The info map carries the user's No, type "2",
                                                // sourceType "3" and the room id into WebConfigure
                                                // type "1".
                                                HashMap infoMap = new HashMap();
                                                infoMap.put("no", application.getPersonalInfo().getNo());
                                                infoMap.put("type", "2");
                                                infoMap.put("sourceType", "3");
                                                infoMap.put("roomid", liveRoom.getRoomId());
                                                WebConfigure configure = new WebConfigure();
                                                configure.setType("1");
                                                configure.setNo(shujuji.get("No") + "");
                                                configure.setImageUrl(MCBaseAPI.IMG_URL + shujuji.get("img"));
                                                configure.setTitle(StringUtil.nonEmpty((String) shujuji.get("name")));
                                                configure.setInfo(infoMap);
                                                Intent intent = new Intent(AllListActivity.this, WebAnswerActivity.class);
                                                intent.putExtra("webConfigure", configure);
                                                goActivity(intent);
                                            }
                                        }
                                        is_dianji = true;
                                    }
                                });
                            }
                        });
                        break;
                    case "全部课程":
                        if (convertView == null) {
                            holder = new ViewHolder();
                            view = getLayoutInflater().inflate(R.layout.view_clean, null);
                            holder.content = view.findViewById(R.id.content_ll);
                            holder.videoCommodityView = new VideoCommodityView(AllListActivity.this);
                            holder.content.addView(holder.videoCommodityView);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        // Course taps need no lookup and open the course web screen straight away.
                        final Map shuju = (Map) news.get(position);
                        holder.videoCommodityView.setOneVideoCommodityViewInfo(application, shuju, -1, position, 3, false);
                        holder.videoCommodityView.item_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The whole row map is copied into a new HashMap and passed as the
                                // page info, together with WebConfigure type "17".
                                HashMap infoMap = new HashMap(shuju);
                                WebConfigure configure = new WebConfigure();
                                configure.setType("17");
                                configure.setNo(shuju.get("No") + "");
                                configure.setImageUrl(MCBaseAPI.IMG_URL + shuju.get("img"));
                                configure.setTitle(StringUtil.nonEmpty((String) shuju.get("name")));
                                configure.setInfo(infoMap);
                                Intent intent = new Intent(AllListActivity.this, WebVeterinarianCourseActivity.class);
                                intent.putExtra("webConfigure", configure);
                                goActivity(intent);
                            }
                        });
                        break;
                    case "团队邀请":
                        if (convertView == null) {
                            holder = new ViewHolder();
                            view = getLayoutInflater().inflate(
                                    R.layout.item_user_center, null);
                            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
                            holder.title = (TextView) view.findViewById(R.id.tv_title);
                            holder.subTitle = (TextView) view.findViewById(R.id.tv_subtitle);
                            holder.image_subtitle = (ImageView) view.findViewById(R.id.image_subtitle);
                            holder. anniu_layout= (LinearLayout) view.findViewById(R.id.anniu_layout);
                            holder. tongyi= (LinearLayout) view.findViewById(R.id.tongyi);
                            holder. jujue= (LinearLayout) view.findViewById(R.id.jujue);
                            holder. anniulayout2= (LinearLayout) view.findViewById(R.id.anniulayout2);
                            holder. yitongyi= (LinearLayout) view.findViewById(R.id.yitongyi);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        // The shared user-center row layout is reused with its icon and subtitle
                        // image hidden and the accept/reject buttons shown.
                        holder.icon.setVisibility(View.GONE);
                        holder.image_subtitle.setVisibility(View.GONE);
                        holder. anniu_layout.setVisibility(View.VISIBLE);

                        // The invitation text shown is the row's b_remarks2 field.
                        holder.title.setText(StringUtil.nonEmpty("" + map.get("b_remarks2")));
                        // Padding is in raw pixels: 20 on the left and 60 above and below.
                        holder.title.setPadding(20,60,0,60);
                        holder.subTitle.setText("");

                        // holder is reassigned above, so a final copy is made for the anonymous
                        // callbacks below to capture.
                        final ViewHolder finalHolder = holder;
                        holder.tongyi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Accepting sends code "1" for the current user's No. On success
                                // the button row is swapped for the accepted marker in this row
                                // only.
                                InterFaceZhao.updateteamage(application.getPersonalInfo().getNo() + "", "1", new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base downResult, Exception e) {
                                        if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS) && downResult.getResult() != null) {
                                            finalHolder. anniulayout2.setVisibility(View.GONE);
                                            finalHolder. yitongyi.setVisibility(View.VISIBLE);
                                        } else {
                                            // Any non-success code, or a null result, shows the
                                            // network-failure toast.
                                            showToast("网络请求失败!");
                                        }
                                    }
                                });
                            }
                        });
                        holder.jujue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rejecting sends code "2". On success the whole screen closes
                                // rather than updating the row.
                                InterFaceZhao.updateteamage(application.getPersonalInfo().getNo() + "", "2", new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base downResult, Exception e) {
                                        if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS) && downResult.getResult() != null) {
                                            finishAnim();
                                        } else {
                                            showToast("网络请求失败!");
                                        }
                                    }
                                });
                            }
                        });

                        break;
                    case "宠医说":
                        // Rebuilds a HospitalPost from the row's JSON text on each bind, like the
                        // news mode.
                        HospitalPost post = JSON.parseObject(news.get(position).toString(), HospitalPost.class);
                        if (convertView == null) {
                            holder = new ViewHolder();
                            view = getLayoutInflater().inflate(R.layout.view_clean, null);
                            holder.content = view.findViewById(R.id.content_ll);
                            holder.hospitaSpeaKView = new HospitaSpeaKView(AllListActivity.this);
                            // The hot badge is hidden once when the row is created; recycled rows
                            // keep it hidden.
                            holder.hospitaSpeaKView.hot.setVisibility(View.GONE);
                            holder.content.addView(holder.hospitaSpeaKView);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        holder.hospitaSpeaKView.setHospitalInfo(post, application, false);
                        holder.hospitaSpeaKView.yiyuuantiezi_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Opens the detail page as type 3, using b_no as the id and
                                // b_url_pic_first as the image.
                                gotoxiangqing(map.get("b_no") + "", map.get("h_account") + "", map.get("b_name")
                                        + "", 3, map.get("b_url_pic_first") + "", map);
                            }
                        });

                        break;
                    case "医院服务":
                        if (convertView == null) {
                            holder = new ViewHolder();
                            view = getLayoutInflater()
                                    .inflate(R.layout.hospital_fumu, null);
                            holder.jiangelan = (LinearLayout) view.findViewById(R.id.jiangelan);
                            holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
                            // Hidden once at inflate; no later code in this branch shows it again.
                            holder.hot.setVisibility(View.GONE);
                            holder.main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
                            holder.name = (TextView) view
                                    .findViewById(R.id.item_fragement02_name);
                            holder.jiage = (TextView) view.findViewById(R.id.jiage);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        holder.main_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Service rows pass b_id instead of b_no and use type 2, which
                                // gotoxiangqing sends under the JSON key "id".
                                gotoxiangqing(map.get("b_id") + "", map.get("h_account") + "", map.get("b_name")
                                        + "", 2, "", map);
                            }
                        });
                        holder.name.setText(StringUtil.nonEmpty(""
                                + map.get("b_name")));
                        // Shows b_or_price after converting it to a double and formatting it with
                        // Tool.formattow.
                        holder.jiage.setText(Tool.formattow(Double.valueOf(StringUtil.nonEmpty("" + map.get("b_or_price"))).doubleValue()));
                        break;
                    case "医院活动":

                        if (convertView == null) {
                            holder = new ViewHolder();
                            view = getLayoutInflater()
                                    .inflate(R.layout.hospital_huodong, null);
                            holder.jiangelan = (LinearLayout) view.findViewById(R.id.jiangelan);
                            holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
                            holder.hot.setVisibility(View.GONE);
                            holder.name = (TextView) view
                                    .findViewById(R.id.item_fragement02_name);
                            holder.jiage = (TextView) view.findViewById(R.id.jiage);
                            holder.yuanjia = (TextView) view.findViewById(R.id.yuanjia);
                            holder.youhui = (TextView) view.findViewById(R.id.youhui);
                            holder.imageView = (ImageView) view
                                    .findViewById(R.id.item_fragement02_img);
                            holder.main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        holder.name.setText(StringUtil.nonEmpty(""
                                + map.get("b_name")));
                        // If either the present price or the original price parses to 0, both
                        // price labels are cleared. Otherwise the present price is shown and the
                        // original price is struck through.
                        if (Double.valueOf(StringUtil.nonEmpty(StringUtil.nonEmpty("" + map.get("b_present_price"))))== 0 ||Double.valueOf(Double.valueOf(StringUtil.nonEmpty("" + map.get("b_or_price"))))== 0) {
                            holder.jiage.setText("");
                            holder.yuanjia.setText("");
                        } else {
                            holder.jiage.setText(Tool.formattow(Double.valueOf(StringUtil.nonEmpty("" + map.get("b_present_price"))).doubleValue()));
                            //文字中间加横线删除线
                            msp = new SpannableString((Tool.formattow(Double.valueOf(StringUtil.nonEmpty("" + map.get("b_or_price"))).doubleValue())));
                            // The strikethrough covers the whole formatted text, from 0 to its
                            // length.
                            msp.setSpan(new StrikethroughSpan(), 0, Tool.formattow(Double.valueOf(StringUtil.nonEmpty("" + map.get("b_or_price")))).length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.yuanjia.setText(msp);

                        }
                        // An empty b_remarks1 hides the discount label but keeps its space
                        // (INVISIBLE); a non-empty value is shown after three leading spaces.
                        if (StringUtil.nonEmpty("" + map.get("b_remarks1")) == null || StringUtil.nonEmpty("" + map.get("b_remarks1")).equals("")) {
                            holder.youhui.setVisibility(View.INVISIBLE);
                        } else {
                            holder.youhui.setText("   " + StringUtil.nonEmpty("" + map.get("b_remarks1")));
                            holder.youhui.setVisibility(View.VISIBLE);
                        }
                        // The picture path is appended to MCBaseAPI.IMG_URL. The placeholder and
                        // error image are the same default drawable.
                        RequestCreator creator = Picasso.with(AllListActivity.this)
                                .load(MCBaseAPI.IMG_URL
                                        + StringUtil.nonEmpty("" + map
                                        .get("b_url_pictu")));
                        // Scales to 100 dp wide and 70% of that tall; for example, a density of
                        // 2.0 gives 200 × 140 px, center-cropped.
                        creator.resize((int) (100 * Config.DENSITY), (int) (100 * Config.DENSITY * 0.7))
                                .centerCrop()
                                .placeholder(R.drawable.initialheadportrait)
                                .error(R.drawable.initialheadportrait)
                                .into(holder.imageView);
                        holder.main_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Activity rows open as type 1 with b_no and b_url_pictu.
                                gotoxiangqing(map.get("b_no") + "", map.get("h_account") + "", map.get("b_name")
                                        + "", 1, map.get("b_url_pictu") + "", map);

                            }
                        });

                        break;
                    case "团队介绍":
                        if (convertView == null) {
                            holder = new ViewHolder();
                            view = getLayoutInflater().inflate(R.layout.item_doctor_grid3viewlist, null);
                            holder.gridview = view.findViewById(R.id.gridview);
                            holder.hot = view.findViewById(R.id.hot);
                            holder.gengduo = (TextView) view.findViewById(R.id.gengduo);
                            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                            view.setTag(holder);
                        } else {
                            holder = (ViewHolder) view.getTag();
                        }
                        // The grid row hides its "more" text and its image, so only the member
                        // grid shows.
                        holder.gengduo.setVisibility(View.INVISIBLE);
                        holder.imageView.setVisibility(View.INVISIBLE);
                        // Each bind builds a new GVAdapter over the activity's list, so every grid
                        // row shows every member collected so far.
                        GVAdapter adapter = new GVAdapter(AllListActivity.this, list, "TeamIntroduce", "");
                        holder.gridview.setAdapter(adapter);
                        break;
                }
                return view;
            }

            // One holder type with fields for every mode. Each branch fills only the fields for
            // its own layout and leaves the rest null.
            class ViewHolder {
                LinearLayout jiangelan;
                LinearLayout main_layout;
                ImageView imageView;
                TextView contenttext;
                TextView xiangjushu;
                TextView time;
                TextView jiage, yuanjia, youhui;
                RelativeLayout hot;
                LinearLayout hot1;
                TextView name;
                NoScrollGridView gridview;
                HospitaSpeaKView hospitaSpeaKView;
                MedicalView medicalView;
                VideoCommodityView videoCommodityView;
                LinearLayout content;

                ImageView icon;
                TextView title;
                TextView subTitle;
                ImageView image_subtitle;
                TextView gengduo;
                LinearLayout anniu_layout;
                LinearLayout tongyi;
                LinearLayout jujue;
                LinearLayout anniulayout2;
                LinearLayout yitongyi;
            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh shows the dialog and reloads the first page: 1 tells the loaders to
                // clear news first.
                loadingDialog.show();
                switch (name) {
                    case "全部课程":
                        getquanbuzhishouyi(1, 1);
                        break;
                    case "全部练习":
                        getquanbuzhishouyi(1, 3);
                        break;
                    case "医院活动":
                        type = 0;
                        getactiubacklist(1);
                        break;
                    case "医院服务":
                        type = 1;
                        getactiubacklist(1);
                        break;
                    case "团队介绍":
                        type = 2;
                        getactiubacklist(1);
                        break;
                    case "宠医说":
                        type = 3;
                        getactiubacklist(1);
                        break;
                    case "全部医讯":
                        getNews(1);
                        break;
                    case "团队邀请":
                        // Invitations have no paged loader, so the list is emptied here and the
                        // single-message fetch in getdata runs again.
                        news.clear();
                        getdata();
                        break;
                }
                // The invitation screen reloads through getdata, whose callback closes the dialog.
                onLoad();
            }

            @Override
            public void onLoadMore() {
                loadingDialog.show();
                switch (name) {
                    case "全部课程":
                        getquanbuzhishouyi(0, 1);
                        break;
                    case "全部练习":
                        getquanbuzhishouyi(0, 3);
                        break;
                    case "医院活动":
                        type = 0;
                        getactiubacklist(0);
                        break;
                    case "医院服务":
                        type = 1;
                        getactiubacklist(0);
                        break;
                    case "团队介绍":
                        type = 2;
                        getactiubacklist(0);
                        break;
                    case "宠医说":
                        type = 3;
                        getactiubacklist(0);
                        break;
                    case "全部医讯":
                        getNews(2);
                        break;
                }
                // Stops the header and footer animations right after the request starts; the
                // loading dialog, not the list, shows the wait.
                onLoad();
            }
        });

    }

    /**
     * Ends both pull states and stamps the refresh label with the current time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Formats the time as month-day, two spaces, then hours:minutes; for example "03-07
        // 14:05".
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Shows the loading dialog and loads the first page for the current mode. Each loader closes
     * the dialog in its callback.
     */
    public void getdata() {
        loadingDialog.show();
        switch (name) {
            case "全部课程":
                getquanbuzhishouyi(1, 1);
                break;
            case "全部练习":
                getquanbuzhishouyi(1, 3);
                break;
            case "全部医讯":
                getNews(1);
                break;
            case "团队邀请":
                // Invitations come back as one Map for the current user, not as a paged list.
                InterFaceZhao.getteammasage(application.getPersonalInfo().getNo() + "", new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base downResult, Exception e) {
                        // At most one row is added per call. The adapter is refreshed and the
                        // dialog dismissed even when the call fails.
                        if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS) && downResult.getResult() != null) {
                            Map map = (Map) downResult.getResult();
                            news.add(map);
                        }
                        adapterList.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                });
                break;
            case "医院活动":
                type = 0;
                getactiubacklist(1);
                break;
            case "医院服务":
                type = 1;
                getactiubacklist(1);
                break;
            case "团队介绍":
                type = 2;
                getactiubacklist(1);
                break;
            case "宠医说":
                type = 3;
                getactiubacklist(1);
                break;
        }
    }

    /**
     * A refreshType of 1 starts over from page 0; any other value, such as 2 from load-more,
     * appends the next page.
     */
    private void getNews(final int refreshType) {
        if (refreshType == 1) {
            news.clear();
        }
        // Page index = rows held / 10, with 10 rows per page; for example, 20 rows held asks for
        // page 2 and 25 rows also asks for page 2.
        InterFace.uploadmedicalnewslistchanges(news.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base downResult, Exception e) {
                if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> list = (List<Object>) downResult.getResult();
                    if (list != null) {
                        news.addAll(list);
                    }
                    // Pull-load turns off once the rows held reach the server's total; for
                    // example, with a total of 23, the third page brings news to 23 and turns it
                    // off.
                    if (news.size() >= downResult.getCount()) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    adapterList.notifyDataSetChanged();
                } else {
                    // On failure the server message is shown and news is left as it was.
                    showToast(downResult.getMessage() + "");
                }
                closeLoadingDialog();
            }
        });
    }

    /**
     * Loads the hospital lists selected by the type field, 10 rows per page, under cid. A
     * refreshType of 1 clears both news and list first.
     */
    private void getactiubacklist(final int refreshType) {
        // With no network, a toast is shown, the dialog is closed and the current rows stay.
        if (Tool.isNetworkAvailable(AllListActivity.this)) {
            if (refreshType == 1) {
                news.clear();
                list.clear();
            }
            DataRequestSynchronization synchronization = new DataRequestSynchronization(new Handler(), AllListActivity.this);
            // The page index is computed after any clearing, so a refresh always asks for page 0.
            synchronization.getactiubacklist(cid, news.size() / 10, 10, type, new DataRequestSynchronization.RequestDataCallBack() {
                @Override
                public void completeback(Base downResult, Exception e) {
                    if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        // This local list hides the field of the same name, so the team branch
                        // below must reach the field as AllListActivity.this.list.
                        List<Object> list = (List<Object>) downResult.getResult();
                        if (name.equals("团队介绍")) {
                            // Team members are shown in one grid row backed by the activity's list
                            Object json = downResult.getResult();
                            AllListActivity.this.list.addAll(JSON.parseArray(json.toString(), TeamIntroduce.class));
                            // The members go into the grid's list, and one empty map is added so
                            // the adapter draws a grid row for them. The team branch never changes
                            // pull-load.
                            news.add(new HashMap());
                        } else {
                            news.addAll(list);
                            if (news.size() >= downResult.getCount()) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        }
                    }
                    // Runs even on failure, so the dialog always closes and the list redraws.
                    adapterList.notifyDataSetChanged();
                    closeLoadingDialog();
                }
            });
        } else {
            showToast("网络连接失败！");
            closeLoadingDialog();
        }
    }

    /**
     * Same paging scheme with 5 rows per page over getpageinfocase. A shuaxintype of 1 clears news
     * when the response arrives.
     */
    private void getquanburetie(final int shuaxintype) {
        if (Tool.isNetworkAvailable(AllListActivity.this)) {
            DataRequestSynchronization synchronization = new DataRequestSynchronization(new Handler(), AllListActivity.this);
            synchronization.getpageinfocase(news.size() / 5, 5, "", 1, new DataRequestSynchronization.RequestDataCallBack() {
                @Override
                public void completeback(Base downResult, Exception e) {
                    if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        List<Object> list = (List<Object>) downResult.getResult();
                        if (shuaxintype == 1) {
                            news.clear();
                        }
                        news.addAll(list);
                        // Pull-load stays on while the total exceeds the end of the page after the
                        // current one. With 5 rows held and a total of 12: (5/5+1)×5 = 10 < 12, so
                        // it stays on. With 10 rows held: 15 ≥ 12, so it turns off.
                        if (downResult.getCount() > (news.size() / 5 + 1) * 5) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                    adapterList.notifyDataSetChanged();
                    closeLoadingDialog();
                }
            });
        } else {
            showToast("网络连接失败！");
            closeLoadingDialog();
        }
    }

    /**
     * shuaxintype 1 reloads from the start and 0 appends. type is the list kind sent to the
     * server: 1 for courses, 3 for practice.
     */
    private void getquanbuzhishouyi(final int shuaxintype, final int type) {
        if (Tool.isNetworkAvailable(AllListActivity.this)) {
            if (shuaxintype == 1) {
                news.clear();
            }
            // Always sends category "9", 10 rows per page, with page = rows held / 10.
            InterFaceZhao.getshoptoplist("9", news.size() / 10, 10, type, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base downResult, Exception e) {
                    if (downResult.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        // news is cleared again on a successful refresh response, so only this
                        // response's rows remain even if rows were added while the request was
                        // pending.
                        if (shuaxintype == 1) {
                            news.clear();
                        }
                        List<Object> list = (List<Object>) downResult.getResult();
                        news.addAll(list);
                        // Load more stays enabled while the total is greater than the rows
                        // already held.
                        if (downResult.getCount() > news.size()) {
                            // For example, with a total of 23 and 20 rows held, pull-load stays
                            // on; once 23 are held it turns off.
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                    adapterList.notifyDataSetChanged();
                    closeLoadingDialog();
                }
            });
        } else {
            showToast("网络连接失败！");
            closeLoadingDialog();
        }
    }


    /**
     * Set by a practice-row tap callback from the server's live-room data.
     */
    protected LiveRoom liveRoom = null;

    /**
     * Opens the web detail page for a hospital activity (type 1), service (type 2) or post (type
     * 3). If the screen was opened for picking, it returns the row instead. The name parameter
     * hides the field of the same name.
     */
    private void gotoxiangqing(String id, String phone, String name, int type, String url, Map map) {
        // When opened for picking, hand the selected item back to the caller
        if (getIntent().getBooleanExtra("isBack", false)) {
            // Picking needs a row map; with a null map the code falls through and opens the detail
            // page instead.
            if (map != null) {
                // The row is copied into a HashMap so it can go into the result Intent as a
                // Serializable extra, and the original title is sent back with it.
                HashMap intentMap = new HashMap(map);
                Intent intent = new Intent();
                intent.setAction("com.huyi.cyk.activity.hospitalitem");
                intent.putExtra("data", intentMap);
                intent.putExtra("name", getIntent().getStringExtra("name") + "");
                setResult(RESULT_OK, intent);
                finishAnim();
                return;
            }
        }
        WebConfigure configure = new WebConfigure();
        // Builds the request payload from the row's h_account, the user's No as invitationcode,
        // and the id under "id" for services or "b_no" for the others.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospitcont", phone);
            jsonObject.put("invitationcode", application.getPersonalInfo().getNo());
            if (type == 2) {
                jsonObject.put("id", id);
            } else {
                jsonObject.put("b_no", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encryptedText = "";
        try {
            // If encryption throws, encryptedText stays empty and the URL is still built with an
            // empty text parameter.
            encryptedText = AESUtil.encryptAES(jsonObject + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        configure.setNo(id);
        configure.setTitle(name);
        configure.setDescribe("");
        configure.setImageUrl(url);
        // Each type has its own page type and endpoint: 1 gives "34" with the activity preview, 2
        // gives "33" with the service view, and 3 gives "32" with the case preview. Any other type
        // leaves the type and URL unset.
        switch (type) {
            case 1:
                configure.setType("34");
                configure.setUrl(MCBaseAPI.API_URL + "/HospitActivite/GetActPreviewview" + "?text=" + encryptedText);
                break;
            case 2:
                configure.setType("33");
                configure.setUrl(MCBaseAPI.API_URL + "/HostipalPostService/GetServiceView" + "?text=" + encryptedText);
                break;
            case 3:
                configure.setType("32");
                configure.setUrl(MCBaseAPI.API_URL + "/HostipalPostCase/GetCasePreviewFromview" + "?text=" + encryptedText);
                break;
        }
        Intent intent = new Intent(AllListActivity.this, WebDetailCActivity.class);
        intent.putExtra("webConfigure", configure);
        // Opens the page with plain startActivity, where other taps on this screen use goActivity.
        startActivity(intent);
    }

    /**
     * Reused for each activity row's struck-through original price; each bind creates a new one.
     */
    protected SpannableString msp = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
