/*
 * Shows a timeline of courses fetched from the server in pages of 100, filtered by bigtype,
 * classno and an optional year-month. onCreate reads the intent extras, initBtn sets up the title
 * bar and filter mode, init builds the adapter and listeners, and getdata(1) loads the first page.
 * Each row shows a month label only where its month differs from the row above, plus a status icon
 * found by comparing its start and end times with now. Tapping a row fetches pricing by shopNo and
 * then opens a detail screen chosen by bigtype, while is_dianji blocks further taps until that
 * callback runs.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.VeterinarianExamination.WebVeterinarianCourseActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindowBottom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerShaftListActivity extends BaseActivity implements View.OnClickListener{
    private CommonPopWindowBottom popSetAvatar, popSetAvatar1;
    /**
     * time_quantum starts empty, meaning no month filter; the date chooser or initReturnBack sets
     * it and it is sent with every list request. getype is "0" or "1", set in initBtn from whether
     * classno is empty.
     */
    private String name="",classno="",bigtype="",time_quantum="",biaojiyuefen="",getype="0";
    private XListView listView;
    private CommonObjectAdapter adapterList;
    private Dialog dialogVersion;
    /**
     * Holds two lists, the year labels and the month labels, built in initBtn and handed to the
     * picker in setCitiesData.
     */
    private List<Object> list = new ArrayList<>();
    private List<Object> nianfenlist = new ArrayList<>();
    private List<Object> yuefenlist = new ArrayList<>();
    private int type = 0;
    private boolean is_zhiding=false;
    /**
     * Cleared when a row tap starts a request and set back only inside that request's callback, so
     * at most one detail lookup runs at a time.
     */
    private boolean is_dianji=true;
    /* 请求识别码 */
    private static final int RESULT_IMAGE_CARAME = 0x00001; // 相机
    private static final int RESULT_IMAGE_CROP = 0x000002; // 裁切
    private ArrayList<String> photoPath;
    private List<Object> news = new ArrayList<>();

    /** 当前的直播间 */
    protected LiveRoom liveRoom = null;
    /**
     * Indexed by month minus one (0 to 11), from the "MM" part of a row's starttime.
     */
    private String[] yuefen=new String[]{"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
    protected SpannableString msp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.title_list),params);
        name=getIntent().getStringExtra("name");
        classno=StringUtil.nonEmpty(getIntent().getStringExtra("classno"));
        bigtype=getIntent().getStringExtra("bigtype");
        initBtn();
        init();
        // Must run after init, because getdata calls notifyDataSetChanged on adapterList, which
        // init creates.
        getdata(1);
    }

    private void initBtn(){
        photoPath=new ArrayList<>();
        infor.setText(name);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        // With no classno the calendar button is shown and getype is "0"; with a classno the
        // button is hidden and getype is "1".
        if(classno.equals("")){
            right_img.setVisibility(View.VISIBLE);
            getype="0";
        } else {
            right_img.setVisibility(View.GONE);
            getype="1";
        }
        right_img.setBackgroundResource(R.drawable.rili);
        right_img.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = right_img.getLayoutParams();
        // The icon is a square one fourteenth of the screen width; for example, 1080 px gives 1080
        // / 14 = 77 px.
        layoutParams.height = Config.SCREEN_WIDTH / 14;
        layoutParams.width = Config.SCREEN_WIDTH / 14;
        right_img.setLayoutParams(layoutParams);
        // For a current year Y, the two loops add Y-5 through Y-1 and then Y through Y+9, which is
        // fifteen year labels in order.
        int year = Integer.parseInt(Tool.getMilliToDatediynew(""+System.currentTimeMillis(),"yyyy"));
        for(int i=5; i>0; i--) {
            nianfenlist.add((year-i) + "年");
        }
        for(int i=0; i<10; i++){
            nianfenlist.add((year+i) + "年");
        }
        for(int i=1; i<13; i++) {
            yuefenlist.add(i + "月");
        }
        list.add(nianfenlist);
        list.add(yuefenlist);
    }

    private void init() {
        listView = findViewById(R.id.lv_activity_list_search_layout);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setPullLoadEnable(false);
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> object, int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // The adapter indexes news directly, with no header offset, unlike the item click
                // handler.
                Map<String,Object> map = (Map<String, Object>) news.get(position);
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView=getLayoutInflater().inflate(R.layout.timer_shaft_layout,null);
                    viewHolder.name=convertView.findViewById(R.id.item_fragement02_name);
                    viewHolder.img=convertView.findViewById(R.id.item_fragement02_img);
                    viewHolder.author=convertView.findViewById(R.id.item_yishengname);
                    viewHolder.zhuangtai=convertView.findViewById(R.id.biaojizhuangtai);
                    viewHolder.shijian=convertView.findViewById(R.id.shijian);
                    viewHolder.yuefen=convertView.findViewById(R.id.yuefen);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.name.setText(StringUtil.nonEmpty(""+map.get("name")));

                viewHolder.author.setText(StringUtil.nonEmpty(""+map.get("theteacher")));
                viewHolder.img.imageSize((int) (Config.DENSITY * 100.0F),(int) (Config.DENSITY * 70.0F))
                        .placeholderResId(R.drawable.defaule_2)
                        .url(MCBaseAPI.IMG_URL+map.get("img"));
                String start_time = "";
                // ""+ turns a missing key into the text "null", so checkNull receives a string,
                // never a null reference.
                if(!StringUtil.checkNull(""+map.get("starttime")))
                    start_time = ""+map.get("starttime");
                viewHolder.shijian.setText(start_time);
                if(!StringUtil.checkNull(""+map.get("starttime"))) {
                    // Example: a starttime whose "MM" is "03" gives 3 - 1 = 2, which selects
                    // yuefen[2].
                    int this_yuefen = Integer.parseInt(Tool.getDateString(Tool.getStringToDate(""+map.get("starttime")), "MM")) - 1;
                    // The first row always shows its month. Each later row shows it only if its
                    // month index differs from the previous row's; only the month is compared, not
                    // the year.
                    if (position == 0) {
                        viewHolder.yuefen.setText(yuefen[this_yuefen]);
                        viewHolder.yuefen.setVisibility(View.VISIBLE);
                    } else {
                        Map<String, Object> previousItem = (Map<String, Object>) news.get(position - 1);
                        int shangyigeyuefen = Integer.parseInt(Tool.getDateString(Tool.getStringToDate("" + previousItem.get("starttime")), "MM")) - 1;
                        if (yuefen[this_yuefen].equals(yuefen[shangyigeyuefen])) {
                            // INVISIBLE keeps the label's space so rows stay aligned, and the text
                            // is cleared because convertView may be a recycled row that showed a
                            // month.
                            viewHolder.yuefen.setVisibility(View.INVISIBLE);
                            viewHolder.yuefen.setText("");
                        } else {
                            viewHolder.yuefen.setText(yuefen[this_yuefen]);
                            viewHolder.yuefen.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    viewHolder.yuefen.setText("");
                    viewHolder.yuefen.setVisibility(View.INVISIBLE);
                }

                // Now and both row times are divided by 1000, so all three are compared on the
                // same scale.
                long curutime = System.currentTimeMillis()/1000;
                String inittime = ""+map.get("starttime");
                String initetime = ""+map.get("endtime");
                Long u_start_time = Tool.getStringToDate(inittime)/1000;
                Long u_end_time = Tool.getStringToDate(initetime)/1000;
                String shijianzhouqi = Tool.getDateString(Tool.getStringToDate(inittime),"yyyy-MM-dd");
                String nowyear = Tool.getMilliToDatediynew(""+System.currentTimeMillis(),"yyyy-MM-dd");
                // If the course has not started and it starts today, the icon is hong; if it
                // starts on a later day, it is lan. If now is between start and end it is hong,
                // and after the end it is hui.
                if(curutime<u_start_time) {
                    if (shijianzhouqi.equals(nowyear)) {//当前直播
                        viewHolder.zhuangtai.setImageResource(R.drawable.hong);
                    } else {//已预约
                        viewHolder.zhuangtai.setImageResource(R.drawable.lan);
                    }
                } else if(curutime<u_end_time){//当前直播
                    viewHolder.zhuangtai.setImageResource(R.drawable.hong);
                } else {//已结束
                    viewHolder.zhuangtai.setImageResource(R.drawable.hui);
                }
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }

            class ViewHolder {
                ImageView zhuangtai;
                TextView name,author,shijian,yuefen;
                QFImageView img;
            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getdata(1);
            }

            @Override
            public void onLoadMore() {
                getdata(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                // The position includes the XListView header, so news index is position - 1. The
                // header and any position past the last row are rejected.
                if (position < 1 || position > news.size()) {
                    return;
                }

                // Two guards must both pass: the fast double-click check, and is_dianji being true
                // because no lookup is pending.
                if (!Tool.isFastDoubleClick()&&is_dianji) {
                    is_dianji=false;
                    final Map<String, Object>  shujuji = (Map<String, Object>) news.get(position - 1);
                    final Intent intent = new Intent();
                    InterFaceZhao.gettrclassingle(StringUtil.nonEmpty(""+shujuji.get("shopNo")), new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base object, Exception e) {
                            // A copy of the row is used, so the pricing fields added below do not
                            // change the map held in news.
                            Map<String,Object> map = new HashMap<>(shujuji);
                            // On success full_cut and discount_rate come from the lookup result;
                            // on any other code they default to "0" and "1".
                            if(object.getCode().equals(DataRequestSynchronization.SUCCESS)){
                                map.put("full_cut",((Map<String,Object>)object.getResult()).get("full_cut"));
                                map.put("discount_rate",((Map<String,Object>)object.getResult()).get("discount_rate"));
                            } else {
                                map.put("full_cut","0");
                                map.put("discount_rate","1");
                            }
                            WebConfigure webConfigure = new WebConfigure();
                            // Appending "" lets the switch run even when bigtype is null; "null"
                            // matches no case and leaves the type unset.
                            switch (bigtype+""){
                                case "0":
                                    webConfigure.setType("15");
                                    break;
                                case "1":
                                    webConfigure.setType("17");
                                    break;
                                case "2":
                                    webConfigure.setType("29");
                                    break;
                                case "9":
                                    webConfigure.setType("17");
                                    break;
                            }
                            // Only bigtype 9, 0, 1 or 2 sets a target class on the intent.
                            if(bigtype.equals("9")){
                                intent.setClass(TimerShaftListActivity.this, WebVeterinarianCourseActivity.class);
                            }else if(bigtype.equals("0")){
                                intent.setClass(TimerShaftListActivity.this, VideoDetailA.class);
                            } else if(bigtype.equals("1")) {
                                intent.setClass(TimerShaftListActivity.this, LiveDetailA.class);
                            } else if(bigtype.equals("2")){
                                intent.setClass(TimerShaftListActivity.this, WebDetailActivity.class);
                            }
                            webConfigure.setImageUrl(MCBaseAPI.IMG_URL+shujuji.get("img"));
                            webConfigure.setTitle(StringUtil.nonEmpty((String)shujuji.get("name")));
                            webConfigure.setNo(""+shujuji.get("No"));
                            // Receives the copy that carries the pricing fields, not the original
                            // row.
                            webConfigure.setInfo((HashMap) map);
                            intent.putExtra("webConfigure",webConfigure);
                            intent.putExtra("No",webConfigure.getNo());
                            intent.putExtra("dataUrl",webConfigure.getUrl());
                            goActivity(intent);
                            // onLoad closes the loading dialog, and resetting is_dianji lets the
                            // next tap start a new lookup.
                            onLoad();
                            is_dianji=true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs after each finished list request: it ends the pull-to-refresh and load-more states,
     * stamps the refresh time and closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_rightview_include_header:
                chooseDateDialog();
                break;
        }
    }

    /**
     * initsign 1 clears news and reloads from the start; any other value appends. The page index
     * is news.size()/100 with 100 rows per page, so 200 loaded rows request page 2.
     */
    public void getdata(final int initsign) {
        loadingDialog.show();
        if(initsign==1) {
            news.clear();
            adapterList.notifyDataSetChanged();
        }
        if (Tool.isNetworkAvailable(TimerShaftListActivity.this)) {
            // The request carries bigtype, getype, time_quantum and classno as filters. The
            // remaining empty-string arguments are passed as is.
            InterFaceZhao.getmodelsinginfocalisttimefree("",news.size()/100,100,bigtype,"","","",getype,time_quantum,classno, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base object, Exception e) {
                    if (object.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        if(object.getResult()!=null){
                            List<Object> mail_list = (List<Object>) object.getResult();
                            news.addAll(mail_list);
                        }
                        // Load-more stays enabled only while fewer rows are loaded than the total
                        // count the server reports.
                        if (news.size() >= object.getCount()) {
                            listView.setPullLoadEnable(false);
                        } else listView.setPullLoadEnable(true);
                        adapterList.notifyDataSetChanged();
                    }else {
                        showToast(""+object.getMessage());
                    }
                    onLoad();
                }
            });

        } else {
            // Offline, no request is made. With initsign 1 the list has already been cleared, so
            // it stays empty.
            showToast("网络连接失败！");
            closeLoadingDialog();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a dialog whose right button returns a string. Its first space-separated token becomes
     * time_quantum, and the list reloads from the start.
     */
    private void initReturnBack() {
        dialogVersion = CustomDialog.getdatadialog(TimerShaftListActivity.this, new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View view) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View view, String url) {
                String[] data = url.split(" ");
                String value= data[0];
                dialogVersion.dismiss();
                time_quantum=value;
                getdata(1);
            }
        }, false, 2);
        dialogVersion.show();
    }
    /**
     *  底部弹出框
     */
    private void setCitiesData() {
        final Dialog bottomDialog = new NewCitiesDialog(this, R.style.dialog2, list, false,
                new NewCitiesDialog.OnCitiesDialogListener() {
                    @Override
                    public void back(String first, String second) {
                      }

                    @Override
                    public void back(String province, String city, String town, String value) {

                    }
                });
        bottomDialog.show();

        // The window attributes are changed after show(), making the dialog as wide as the screen
        // and anchoring it to the bottom.
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Config.SCREEN_WIDTH;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    // 时间选择器
    public void chooseDateDialog() {
        // The chooser opens on the current year and month, with "26" as the third initial value.
        new ChooseDateUtil().createDialog(this, new String[] {Tool.getMilliToDatediynew(""+System.currentTimeMillis(),"yyyy"), Tool.getMilliToDatediynew(""+System.currentTimeMillis(),"MM"), "26"},
                new ChooseDateUtil.ChooseDateInterface() {

                    @Override
                    public void sure(int[] data) {
                        // The chosen year and month are joined with a dash and no zero padding, so
                        // month 3 gives "...-3". The list then reloads from the start with this
                        // filter.
                        time_quantum=data[0]+"-"+data[1];
                        getdata(1);
                    }
                });
    }

}
