/*
 * Shows one hospital's detail screen as a single pull-to-refresh XListView with a header view, a
 * footer view and a mixed list of activity, service, team and case rows. onCreate reads the
 * hospital id and calls init, which builds the list, adapter and listeners, and then calls
 * getdata, which fetches the hospital's row from the server. getdata splits that row into the
 * section lists news1 to news4 plus news_Team, then joins news1 to news4 into news, which the
 * adapter renders. The adapter's getItemView uses the section sizes to find where each section
 * starts and ends, so the join order must match that position arithmetic. Tapping a row, or the
 * share button, builds an AES-encrypted JSON query and opens a web or share screen with it, while
 * a scroll listener estimates scroll distance to fade the title bar.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.base.adapter.GVAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.hospitalParticulars.WebDetailCActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.HospitalHuodong;
import com.calravan.ytb.model.HospitalPost;
import com.calravan.ytb.model.HospitalServe;
import com.calravan.ytb.model.TeamIntroduce;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindowBottom;
import com.calravan.ytb.view.HospitaSpeaKView;
import com.calravan.ytb.view.HospitalFootView;
import com.calravan.ytb.view.HospitalHeaderView;
import com.calravan.ytb.view.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:医院信息页面
 */
public class HospitalParticularsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Pull-to-refresh list holding the hospital header, the section rows and the footer; created
     * in init and used by every later step.
     */
    private XListView listView;
    /**
     * Replaced by setAdvertisement and filled by getdata with the first server row, so it must
     * exist before the first response is handled.
     */
    private HospitalHeaderView headerAdvsView;
    /**
     * First row of the server result. It stays null until the first successful load, so the share
     * button does nothing if tapped before the data arrives.
     */
    private Map hospitalInfo;
    private CommonPopWindowBottom popSetAvatar;// 底部弹出编辑框
    //关注
    private ImageView guanzhuimg,yijianimg;
    private TextView jiaguanzhu_text;
    private LinearLayout jiaguanzhu_layout,yijianlayout;
    private HospitalFootView footAdvsView;
    private Button butt;
    /**
     * Hospital id from the "name" extra; sent with the list request and passed as "id" to
     * AllListActivity when a section header is tapped.
     */
    private String cid;
    private View jiegexian;
    private TextView huoquyanzhengma;
    private TextView goChat;

    private String yiyuanname;

    private List<Object> list = new ArrayList<Object>();

    /**
     * Renders the joined news list; it is built in init, so getdata, which notifies it, has to run
     * after init.
     */
    private CommonObjectAdapter adapterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar fields used in initBtn (infor, back, right_img) and the params passed here are
        // inherited from BaseActivity.
        addContentView(initBar(R.layout.hospital_particulars), params);
        // The extra is keyed "name" but carries the id used for requests; a missing extra leaves
        // cid null.
        cid = getIntent().getStringExtra("name");
        // init must run before getdata, because the response callback uses adapterList and
        // headerAdvsView, which init creates.
        init();
        initBtn();
        getdata();
    }

    /**
     * Sets up the title bar: an empty title, a back button and a share icon that starts
     * ShareActivity for the loaded hospital.
     */
    private void initBtn() {
        infor.setText("");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        // The share icon is sized from the screen width, with its height kept at 33/37 of its
        // width.
        right_img.setVisibility(View.VISIBLE);
        right_img.setBackgroundResource(R.drawable.fenxiang);
        ViewGroup.LayoutParams  layoutParams = right_img.getLayoutParams();
        layoutParams.width = Config.SCREEN_WIDTH / 15;
        // Evaluated left to right in integer math; for a 1080 px screen the width is 72 and the
        // height is 72 * 33 / 37 = 2376 / 37 = 64.
        layoutParams.height = (Config.SCREEN_WIDTH / 15) * 33/ 37;
        right_img.setOnClickListener(v -> {
            if (hospitalInfo == null) {
                return;
            }
            // If encryption fails, encryptedText stays empty and the share URL ends in "text="
            // with no payload.
            String encryptedText = "";

            // The share payload is a JSON object with the hospital's comid and the user's
            // invitation code, which is empty when getPersonalInfo returns null.
            JSONObject json = new JSONObject();
            try {
                // Concatenating with "" turns a missing "ID" value into the text "null" before
                // StringUtil.nonEmpty sees it.
                json.put("comid", StringUtil.nonEmpty(hospitalInfo.get("ID") + ""));
                json.put("invitationcode", application.getPersonalInfo()!=null?application.getPersonalInfo().getNo():"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // json + "" serialises the object through JSONObject.toString, so the encrypted
                // text is the compact JSON form.
                encryptedText = AESUtil.encryptAES(json + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The share screen gets the user number, title, description, image URL, hospital id
            // and a server URL that carries the encrypted payload.
            Intent intent = new Intent(HospitalParticularsActivity.this, ShareActivity.class);
            intent.putExtra("useno", application.getPersonalInfo()!=null?application.getPersonalInfo().getNo():"");
            intent.putExtra("title", StringUtil.nonEmpty(hospitalInfo.get("company_name") + ""));
            intent.putExtra("des",StringUtil.nonEmpty(hospitalInfo.get("com_dist") + ""));
            // The image path from the row's remarks3 is joined to the image server base URL.
            intent.putExtra("imgUrl", MCBaseAPI.IMG_URL + StringUtil.nonEmpty(hospitalInfo.get("remarks3") + ""));
            intent.putExtra("sno",StringUtil.nonEmpty(hospitalInfo.get("ID") + ""));
            // The encrypted text is appended to the query as it is, with no further encoding.
            intent.putExtra("url", MCBaseAPI.API_URL + "/CompanInfoMation/GetBackHispitnew?text=" + encryptedText);
            startActivity(intent);
        });
    }

    /**
     * Builds the list once: the header and footer first, then the adapter with its row callback,
     * then the scroll and refresh listeners.
     */
    private void init(){
        //扫描界面内容
        listView = (XListView) findViewById(R.id.first_lv);
        yijianlayout = (LinearLayout) findViewById(R.id.yijianlayout);
        yijianimg=(ImageView)findViewById(R.id.yijianimg);
        jiaguanzhu_layout=(LinearLayout) findViewById(R.id.jiaguanzhu_layout);
        jiaguanzhu_text=(TextView) findViewById(R.id.jiaguanzhu_text);
        guanzhuimg = (ImageView) findViewById(R.id.guanzhuimg);
        // Headers and footers are added before setAdapter, because older Android versions only
        // accept addHeaderView and addFooterView before an adapter is set.
        listView.setFooterDividersEnabled(false);
        setAdvertisement();

        footAdvsView = new HospitalFootView(this, "", 0);
        listView.addFooterView(footAdvsView);

        // Only pull-to-refresh is enabled; the list shows no load-more footer.
        listView.setPullLoadEnable(false);
        // The adapter is given news, and getItemView receives that same list, so the rows follow
        // getdata's join order.
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> list, int position, View convertView,
                    ViewGroup parent) {
                // The recycled view is kept unless a new layout has to be inflated below.
                View view = convertView;
                Object object = list.get(position);
                    // The row type is chosen by the runtime class of the item: activity, service,
                    // team or case, in the order getdata joins them.
                    if (object instanceof HospitalHuodong) {
                        // Each row type keeps its holder under its own tag key, so a recycled view
                        // of another type fails the instanceof test and a fresh layout is
                        // inflated.
                        ViewHolder viewHolder;

                        // Reuse the holder if the recycled view carries one
                        if (convertView != null && convertView.getTag(R.id.adapter_key_pet_huodong) instanceof ViewHolder) {
                            viewHolder = (ViewHolder) convertView.getTag(R.id.adapter_key_pet_huodong);
                        } else {
                            viewHolder = new ViewHolder();
                            // Inflating with a null parent means the root layout parameters from
                            // the XML are not applied.
                            view = getLayoutInflater().inflate(R.layout.hospital_huodong, null);
                            viewHolder.jiangelan = (LinearLayout) view.findViewById(R.id.jiangelan);
                            viewHolder.hot = (RelativeLayout) view.findViewById(R.id.hot);
                            viewHolder.name = (TextView) view.findViewById(R.id.item_fragement02_name);
                            viewHolder.jiage = (TextView) view.findViewById(R.id.jiage);
                            viewHolder.yuanjia = (TextView) view.findViewById(R.id.yuanjia);
                            viewHolder.youhui = (TextView) view.findViewById(R.id.youhui);
                            viewHolder.aichong_hospital = (LinearLayout) view.findViewById(R.id.aichong_hospital);
                            viewHolder.main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
                            viewHolder.imageView = (ImageView) view.findViewById(R.id.item_fragement02_img);
                            view.setTag(R.id.adapter_key_pet_huodong,viewHolder);
                        }
                        final HospitalHuodong newdata = (HospitalHuodong) object;
                        // Position 0 is the first activity row, so only it shows the section
                        // header, which opens AllListActivity with the section name and cid.
                        if (position == 0){
                            viewHolder.hot.setVisibility(View.VISIBLE);
                            viewHolder.hot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(HospitalParticularsActivity.this, AllListActivity.class);
                                    intent.putExtra("name", "医院活动");
                                    intent.putExtra("id", cid);
                                    goActivity(intent);
                                }
                            });
                        } else {
                            viewHolder.hot.setVisibility(View.GONE);
                        }
                        // The last activity row shows the spacer below it; with 3 activities it is
                        // position 2.
                        if (position == news1.size() - 1 ){
                            viewHolder.jiangelan.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.jiangelan.setVisibility(View.GONE);
                        }
                        // Rows with no b_no are the placeholders added by getdata: their content
                        // is hidden, but the header above still shows, so the section stays
                        // visible when it is empty.
                        if (newdata.getB_no() != null && !newdata.getB_no().equals("")) {
                            viewHolder.aichong_hospital.setVisibility(View.VISIBLE);
                            viewHolder.name.setText(newdata.getB_name());
                            // When either the current or the original price parses to 0, both
                            // labels are cleared instead of showing a zero.
                            if (Double.valueOf(StringUtil.nonEmpty(newdata.getB_present_price())) == 0 || Double.valueOf(StringUtil.nonEmpty(newdata.getB_or_price())) == 0) {
                                viewHolder.jiage.setText("");
                                viewHolder.yuanjia.setText("");
                            } else {
                                viewHolder.jiage.setText(Tool.formattow(Double.valueOf(StringUtil.nonEmpty(newdata.getB_present_price()))) + "");
                                // The original price is built into the shared msp field and struck
                                // through from index 0 to the length of its formatted text, so the
                                // whole number is crossed out.
                                msp = new SpannableString(Tool.formattow(Double.valueOf(StringUtil.nonEmpty(newdata.getB_or_price()))) + "");
                                msp.setSpan(new StrikethroughSpan(), 0, Tool.formattow(Double.valueOf(StringUtil.nonEmpty(newdata.getB_or_price()))).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                viewHolder.yuanjia.setText(msp);
                            }
                            if (newdata.getB_remarks1() != null && !newdata.getB_remarks1().equals("")) {
                                // The discount note is shown with three leading spaces.
                                viewHolder.youhui.setText("   " + newdata.getB_remarks1());
                                viewHolder.youhui.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE keeps the note's space, so rows with
                                // and without a note keep the same layout.
                                viewHolder.youhui.setVisibility(View.INVISIBLE);
                            }
                            // The picture is loaded at 100 dp by 70 dp and centre-cropped; at
                            // density 3 that is 300 by 210 px, with the same drawable used while
                            // loading and on error.
                            Picasso.with(HospitalParticularsActivity.this)
                                    .load(MCBaseAPI.IMG_URL + newdata.getB_url_pictu())
                                    .resize((int) (100 * Config.DENSITY), (int) (100 * Config.DENSITY * 0.7)).centerCrop()
                                    .placeholder(R.drawable.initialheadportrait).error(R.drawable.initialheadportrait)
                                    .into(viewHolder.imageView);
                            viewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Activity rows open the web detail as type 1, keyed by b_no
                                    // and carrying the row's picture.
                                    gotoxiangqing(newdata.getB_no(), newdata.getH_account(), newdata.getB_name(), 1, newdata.getB_url_pictu());
                                }
                            });
                        } else {
                            viewHolder.aichong_hospital.setVisibility(View.GONE);
                        }
                    } else if (object instanceof HospitalServe) {
                        ViewHolder2 viewHolder;

                        // Reuse the holder if the recycled view carries one
                        if (convertView != null && convertView.getTag(R.id.adapter_key_pet_fuwu) instanceof  ViewHolder2) {
                            viewHolder = (ViewHolder2) convertView.getTag(R.id.adapter_key_pet_fuwu);
                        } else {
                            viewHolder = new ViewHolder2();
                            view = getLayoutInflater().inflate(R.layout.hospital_fumu, null);
                            viewHolder.jiangelan = (LinearLayout) view.findViewById(R.id.jiangelan);
                            viewHolder.main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
                            viewHolder.hot = (RelativeLayout) view.findViewById(R.id.hot);
                            viewHolder.aichong_hospital = (RelativeLayout) view.findViewById(R.id.aichong_hospital);
                            viewHolder.name = (TextView) view.findViewById(R.id.item_fragement02_name);
                            viewHolder.jiage = (TextView) view.findViewById(R.id.jiage);
                            view.setTag(R.id.adapter_key_pet_fuwu,viewHolder);
                        }
                        final HospitalServe newdata = (HospitalServe) object;
                        // Services follow the activities in news, so the first service sits at
                        // news1.size(); with 3 activities that is position 3.
                        if (position == news1.size()){
                            viewHolder.hot.setVisibility(View.VISIBLE);
                            viewHolder.hot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(HospitalParticularsActivity.this, AllListActivity.class);
                                    intent.putExtra("name", "医院服务");
                                    intent.putExtra("id", cid);
                                    goActivity(intent);
                                }
                            });
                        } else {
                            viewHolder.hot.setVisibility(View.GONE);
                        }
                        // The last service row is at news1.size() + news2.size() - 1; with 3
                        // activities and 2 services that is position 4.
                        if (position == news1.size() + news2.size() - 1){
                            viewHolder.jiangelan.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.jiangelan.setVisibility(View.GONE);
                        }
                        if (newdata.getB_no() != null && !newdata.getB_no().equals("")) {
                            viewHolder.aichong_hospital.setVisibility(View.VISIBLE);
                            viewHolder.name.setText(newdata.getB_name());
                            // The price goes through StringUtil.nonEmpty like the activity rows,
                            // and a value that cannot be parsed leaves the label empty.
                            try {
                                viewHolder.jiage.setText(Tool.formattow(Double.valueOf(StringUtil.nonEmpty(newdata.getB_or_price()))) + "");
                            } catch (NumberFormatException e) {
                                viewHolder.jiage.setText("");
                            }
                            viewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Service rows pass b_id rather than b_no; gotoxiangqing sends
                                    // it under the "id" key for type 2, and no image is passed.
                                    gotoxiangqing(newdata.getB_id(), newdata.getH_account(), newdata.getB_name(), 2, "");
                                }
                            });
                        } else {
                            viewHolder.aichong_hospital.setVisibility(View.GONE);
                        }
                    } else if (object instanceof TeamIntroduce) {
                        ViewHolder3 viewHolder;

                        // Reuse the holder if the recycled view carries one
                        if (convertView != null && convertView.getTag(R.id.adapter_key_pet_tuandui) instanceof ViewHolder3) {
                            viewHolder = (ViewHolder3) convertView.getTag(R.id.adapter_key_pet_tuandui);
                        } else {
                            viewHolder = new ViewHolder3();
                            view = getLayoutInflater().inflate(R.layout.item_doctor_grid3viewlist, null);
                            viewHolder.gridview = (NoScrollGridView) view.findViewById(R.id.gridview);
                            viewHolder.hot = (RelativeLayout) view.findViewById(R.id.hot);
                            view.setTag(R.id.adapter_key_pet_tuandui,viewHolder);
                        }
                    // The team header gets a click listener on every bind, and its visibility is
                    // not changed here.
                    viewHolder.hot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(HospitalParticularsActivity.this, AllListActivity.class);
                            intent.putExtra("name", "团队介绍");
                            intent.putExtra("id", cid);
                            goActivity(intent);
                        }
                    });
                    // A new GVAdapter over news_Team is built each time this row is bound.
                    GVAdapter adapter = new GVAdapter(HospitalParticularsActivity.this,news_Team,"TeamIntroduce","");
                    viewHolder.gridview.setAdapter(adapter);
                    } else if (object instanceof HospitalPost) {
                        ViewHolder4 viewHolder;

                        // Reuse the holder if the recycled view carries one
                        if (convertView != null && convertView.getTag(R.id.adapter_key_pet_pet) instanceof ViewHolder4) {
                            viewHolder = (ViewHolder4) convertView.getTag(R.id.adapter_key_pet_pet);
                        } else {
                            viewHolder = new ViewHolder4();
                            view = getLayoutInflater().inflate(R.layout.view_clean, null);
                            viewHolder.content = (LinearLayout) view.findViewById(R.id.content_ll);
                            // The post view is built in code and added to the inflated container;
                            // its own section header starts hidden and is switched on by position
                            // below.
                            viewHolder.hospitaSpeaKView = new HospitaSpeaKView(HospitalParticularsActivity.this);
                            viewHolder.hospitaSpeaKView.hot.setVisibility(View.GONE);
                            viewHolder.content.addView(viewHolder.hospitaSpeaKView);
                            view.setTag(R.id.adapter_key_pet_pet,viewHolder);
                        }
                        final HospitalPost newdata = (HospitalPost) object;
                        // Only rows with a b_no get post content; the placeholder row hides the
                        // content area.
                        if (newdata.getB_no() != null && !newdata.getB_no().equals("")) {
                            if (viewHolder.hospitaSpeaKView != null){
                                viewHolder.hospitaSpeaKView.setHospitalInfo(newdata,application,false);
                                viewHolder.hospitaSpeaKView.tiezhineirong.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.hospitaSpeaKView.tiezhineirong.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.hospitaSpeaKView.tiezhineirong.setVisibility(View.GONE);
                        }
                        // The first case row follows activities, services and the team row; with 3
                        // activities, 2 services and 1 team row it is position 6.
                        if (position == news1.size() + news2.size() + news3.size() ){
                            viewHolder.hospitaSpeaKView.hot.setVisibility(View.VISIBLE);
                            viewHolder.hospitaSpeaKView.hot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(HospitalParticularsActivity.this, AllListActivity.class);
                                    intent.putExtra("name", "宠医说");
                                    intent.putExtra("id", cid);
                                    goActivity(intent);
                                }
                            });
                        } else {
                            viewHolder.hospitaSpeaKView.hot.setVisibility(View.GONE);
                        }
                        viewHolder.hospitaSpeaKView.yiyuuantiezi_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Case rows open the web detail as type 3, keyed by b_no and
                                // carrying the first picture.
                                gotoxiangqing(newdata.getB_no(),newdata.getH_account(),newdata.getB_name(),3,newdata.getB_url_pic_first());
                            }
                        });
                        }

                return view;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            //团队
            class ViewHolder3 {
                NoScrollGridView gridview;
                RelativeLayout hot;
            }
            class ViewHolder2 {
                LinearLayout jiangelan,main_layout;
                RelativeLayout hot;
                ImageView imageView;
                RelativeLayout aichong_hospital;
                TextView name,jiage;
            }
            class ViewHolder {
                LinearLayout jiangelan,main_layout;
                RelativeLayout hot;
                ImageView imageView;
                LinearLayout aichong_hospital;
                TextView name,jiage,yuanjia,youhui;

            }
            class ViewHolder4 {
                LinearLayout content;
                HospitaSpeaKView hospitaSpeaKView;
                TextView title,name;
            }
        });
        listView.setAdapter(adapterList);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Stored for getScrollY, which sums the heights of the rows above this index.
                mCurrentfirstVisibleItem = firstVisibleItem;
                //每次进行滑动的时候，我们就记录下该ItemView的高度和位置
                View firstView = view.getChildAt(0);   //获取第一个可见的ITem，并记录下来（下面余的代码都是这个用处）
                if (null != firstView){
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord){
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                }
                // The alpha is reset to opaque before the header height is read, and it is then
                // lowered below if the list is near the top.
                rl_include_head.getBackground().setAlpha(255);
                int headheight = rl_include_head.getHeight();

                // While the estimated scroll is less than the title bar's height, the alpha rises
                // linearly toward 200; after that it is 255. With a height of 150 and a scroll of
                // 75: 75 / 150 * 200 = 100.
                if (getScrollY() < headheight) {   // 当Y滑动小于 headheight， 透明度改变
                    // Float division is used so that the ratio is not cut to 0 by integer
                    // division.
                    Float f = new Float(getScrollY()) / new Float(headheight) * 200;
                    int y = f.intValue();
                    // mutate() gives this background its own state, so the alpha change does not
                    // reach other users of the same drawable.
                    rl_include_head.getBackground().mutate().setAlpha(y);
                } else {
                    rl_include_head.getBackground().setAlpha(255);
                }
            }
            private int mCurrentfirstVisibleItem = 0;
            //用来记录ITEM位置的容器
            private SparseArray recordSp = new SparseArray(0);
            /**
             * 返回当前listView的滑动“距离”（正数）
             */
            private int getScrollY(){
                int height = 0;

                for(int i = 0; i< mCurrentfirstVisibleItem; i++){
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod){   //如果item是已经浏览过的，那么就将视图上移的高度记录下来
                        height += itemRecod.height;
                    }
                }

                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod){
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh calls getdata and then stops the refresh header at once through
                // onLoad, which also closes the dialog.
                loadingDialog.show();
                getdata();
                adapterList.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void onLoadMore() {
                // Load-more shows the dialog, re-notifies the adapter with the current data and
                // stops at once, without any new request.
                loadingDialog.show();
                adapterList.notifyDataSetChanged();
                onLoad();
            }
        });
    }
    /**
     * record every item's height and top , when we flush listview ,get the previous
     * item's top value
     *
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }
    /**
     * Builds the detail query for one row, encrypts it, fills a WebConfigure with a type code and
     * a URL chosen by pitype (1 activity, 2 service, 3 case), and opens WebDetailCActivity with
     * it.
     */
    private void gotoxiangqing(String id,String account,String name,int pitype,String imageurl){
        WebConfigure webConfigure = new WebConfigure();
        JSONObject json = new JSONObject();
        try {
            json.put("hospitcont", account);
            json.put("invitationcode", application.getPersonalInfo()!=null?application.getPersonalInfo().getNo():"");
            // Services are looked up by "id", while activities and cases are looked up by "b_no".
            if(pitype==2){
            	json.put("id", id);
            }else{
            	json.put("b_no", id);	
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If encryption throws, the URL is built with an empty text parameter.
        String encryptedText = "";
        try {
            encryptedText = AESUtil.encryptAES(json + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webConfigure.setNo(id);
        webConfigure.setTitle(name);
        webConfigure.setDescribe("");
        webConfigure.setImageUrl(imageurl);
        // pitype 1, 2 and 3 map to type codes "34", "33" and "32" and to their own endpoints; any
        // other value leaves the type and URL unset.
        if(pitype==1){
            webConfigure.setType("34");
            webConfigure.setUrl(MCBaseAPI.API_URL + "/HospitActivite/GetActPreviewview?text=" + encryptedText);
        }else if(pitype==2){
        	webConfigure.setType("33");
        	webConfigure.setUrl(MCBaseAPI.API_URL + "/HostipalPostService/GetServiceView?text=" + encryptedText);
        }else if(pitype==3){
            webConfigure.setType("32");
            webConfigure.setUrl(MCBaseAPI.API_URL + "/HostipalPostCase/GetCasePreviewFromview?text=" + encryptedText);
        }
        Intent intent = new Intent(HospitalParticularsActivity.this, WebDetailCActivity.class);
        intent.putExtra("webConfigure", webConfigure);
        startActivity(intent);
    }
    /**
     * news is the joined list the adapter shows; news1 to news4 hold activities, services, the
     * team row and cases, in that order.
     */
    private List<Object> news = new ArrayList<>();
    private List<Object> news1 = new ArrayList<>();
    private List<Object> news2 = new ArrayList<>();
    private List<Object> news3 = new ArrayList<>();
    private List<Object> news4 = new ArrayList<>();
    /**
     * The team members shown in the team row's grid, kept apart from news because that section is
     * a single row.
     */
    private List<Object> news_Team = new ArrayList<>();
    //导航广告
    private void setAdvertisement() {
            // Any earlier header is removed first, so calling this again leaves exactly one
            // header.
            if (null != headerAdvsView) {
                listView.removeHeaderView(headerAdvsView);
            }
            headerAdvsView = new HospitalHeaderView(this,application,0);
            listView.addHeaderView(headerAdvsView, null, true);
            listView.setHeaderDividersEnabled(false);
    }

    /**
     * Ends the refresh and load-more states, stamps the refresh time in "MM-dd  HH:mm" format and
     * closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Shared by all activity rows; each bind replaces it before setting it on a label.
     */
    protected SpannableString msp = null;

    /**
     * Fetches the hospital row for cid and rebuilds the section lists from it; it shows a toast
     * when there is no network.
     */
    public void getdata(){
        if (Tool.isNetworkAvailable(HospitalParticularsActivity.this)){
            InterFaceZhao.getcompanybacklist(cid,new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception exception) {
                    // A non-success code leaves the lists as they were, and only the dialog is
                    // closed.
                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        // Every list is cleared before it is rebuilt, so a refresh does not add
                        // rows twice.
                        news.clear();
                        news1.clear();
                        news2.clear();
                        news3.clear();
                        news4.clear();
                        news_Team.clear();
                        List<Map> list = (List<Map>) base.getResult();
                        // An empty result notifies the adapter with the cleared lists, so the list
                        // shows no rows.
                        if (list == null || list.size() < 1) {
                            adapterList.notifyDataSetChanged();
                            closeLoadingDialog();
                            return;
                        }
                        // Kept so that the share button can read the id, name, description and
                        // image of the first row.
                        hospitalInfo = list.get(0);
                        // An empty result returns above, so index 0 is always present here.
                        headerAdvsView.setyiyuandata(list.get(0));
                        // Each section arrives as a JSON array string inside the row; a missing
                        // key becomes the text "null" through the concatenation.
                        String activitiesJson = StringUtil.nonEmpty(list.get(0).get("tb_hospital_activity_release")+"");
                        String servicesJson = StringUtil.nonEmpty(list.get(0).get("tb_hospital_service")+"");
                        String teamJson = StringUtil.nonEmpty(list.get(0).get("tb_hospital_team_management")+"");
                        String casesJson = StringUtil.nonEmpty(list.get(0).get("tb_hospital_post_case")+"");
                        try {
                            //处理医院活动
                            if (StringUtil.checkNull(activitiesJson+"")){
                                news1.add(new HospitalHuodong());
                            } else {
                                Log.i("setyiyuandata","object = "+activitiesJson);
                                // fastjson maps each array element to the model class; an empty
                                // array falls back to the same blank item.
                                List<HospitalHuodong> hospitalHuodongs = JSON.parseArray(activitiesJson.toString(),HospitalHuodong.class);
                                if (hospitalHuodongs.size() < 1){
                                    news1.add(new HospitalHuodong());
                                } else {
                                    news1.addAll(hospitalHuodongs);
                                }
                            }
                            //处理医院服务
                            if (StringUtil.checkNull(servicesJson+"")){
                                news2.add(new HospitalServe());
                            } else {
                                List<HospitalServe> hospitalHuodongs = JSON.parseArray(servicesJson.toString(),HospitalServe.class);
                                if (hospitalHuodongs.size() < 1){
                                    news2.add(new HospitalServe());
                                } else {
                                    news2.addAll(hospitalHuodongs);
                                }
                            }
                            //团队介绍
                            if (StringUtil.checkNull(teamJson+"")){
                                news3.add(new TeamIntroduce());
                            } else {
                                // The team members go to the grid list, and news3 always gets
                                // exactly one blank item, even when the array is empty.
                                List<TeamIntroduce> hospitalHuodongs = JSON.parseArray(teamJson.toString(),TeamIntroduce.class);

                                news_Team.addAll(hospitalHuodongs);
                                news3.add(new TeamIntroduce());
                            }
                            //宠医说
                            if (StringUtil.checkNull(casesJson+"")){
                                news4.add(new HospitalPost());
                            } else {
                                List<HospitalPost> hospitalHuodongs = JSON.parseArray(casesJson.toString(),HospitalPost.class);
                                if (hospitalHuodongs.size() < 1){
                                    news4.add(new HospitalPost());
                                } else {
                                    news4.addAll(hospitalHuodongs);
                                }
                            }
                            // This order must match the position checks in getItemView, which
                            // assume activities, then services, then the team row, then cases.
                            news.addAll(news1);
                            news.addAll(news2);
                            news.addAll(news3);
                            news.addAll(news4);

                            adapterList.notifyDataSetChanged();
                        } catch (Exception ex){

                        }
                    }
                    // Runs for both success and non-success codes, so the loading dialog is closed
                    // after every response.
                    closeLoadingDialog();
                }
            });
        } else {
            showToast("网络连接失败！");
            closeLoadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }
}
