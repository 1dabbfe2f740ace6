/*
 * Builds the job-search screen: a list of job postings headed by a rotating ad banner and a row of
 * function icons, with a footer view beneath. onActivityCreated calls init, which builds the
 * header, footer and list, and then getData, which starts every network load. The ad banner, the
 * function row and the footer each load their own data, while the postings fill the shared news
 * list that the adapter reads. The loading dialog shown in getData is closed by onLoad once the
 * postings request returns. Tapping a row encrypts two parameter objects with AESUtil and opens
 * CompanyDetailsActivity with them and the row's raw map.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.CompanyDetailsActivity;
import com.calravan.ytb.activity.TalentsActivity;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.PersonageSternView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找工作
 */
public class PersonageFragment extends BaseFragment {

    // 广告轮播
    private WheelAdView adRunView;
    // 底部view
    private PersonageSternView footerView;
    /**
     * Pull-to-refresh list; its header is headerView and its footer is footerView, both attached
     * in init.
     */
    private XListView listView;
    // 顶部view
    private LinearLayout headerView;
 // 适配器
    private BaseAdapter adapter;
 // 功能设置集合布局
    private LinearLayout functionSetView;
 // 主View
    private View view;
    private DBManager dbManager;

   
 // 适配器
    private CommonObjectAdapter adapterList;

    /**
     * Holds one Map per posting; the adapter is built over this same instance, so it is cleared
     * and refilled in place rather than replaced.
     */
    private final List<Object> news = new ArrayList<Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container.
        view = inflater.inflate(R.layout.personage_one_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init must run first because getData uses adRunView, footerView and adapterList, all of
        // which init creates.
        init();
        getData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {

        // 顶部view（广告轮播、功能设置）
        headerView = new LinearLayout(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setBackgroundColor(Color.WHITE);
        headerView.setOrientation(LinearLayout.VERTICAL);

        // Converts dp to pixels using the stored screen density; for example, 15 dp at density 3
        // gives 45 px.
        int paddingVaule15 = (int) (15 * Config.DENSITY);
        int paddingVaule10 = (int) (10 * Config.DENSITY);

        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.setMargins(paddingVaule15, paddingVaule10, paddingVaule15, paddingVaule10);
        // 设置轮播适配内容大小
        int w = Config.SCREEN_WIDTH;
        int pagerWidth = w;
        // Keeps the banner at a 15:7 ratio; for example, a width of 1080 gives a height of 504.
        int pagerHeight = pagerWidth * 7 / 15;
        RelativeLayout.LayoutParams parentP = new RelativeLayout.LayoutParams(w, pagerHeight);
        parentP.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 轮播广告
        adRunView = new WheelAdView(getActivity());
        adRunView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the inner pager gets the fixed size; the banner container itself wraps its content.
        adRunView.getViewPager().setLayoutParams(parentP);
        adRunView.setRound(0);

        headerView.addView(adRunView);


        // 功能设置（圆角图片）
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, paddingVaule10, 0, paddingVaule10);
        functionSetView = new LinearLayout(getActivity());
        functionSetView.setLayoutParams(p);
        // 默认方向
        functionSetView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.addView(functionSetView);

        // 底部view
        footerView = new PersonageSternView(getActivity(), application);
        // ListView
        listView = (XListView) view.findViewById(R.id.first_lv);
        // Header and footer are added before setAdapter so the list wraps the adapter with them.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // Only pull-to-refresh is used; onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setAdapter(getAdapterList());
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh reloads everything (banner, function icons, footer data and postings),
                // not only the list.
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });


    }

    private CommonObjectAdapter getAdapterList(){

        // The adapter is created once and reused, so later calls return the same instance bound to
        // news.
        if (adapterList == null) {
            adapterList = new CommonObjectAdapter(news);

            adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
                class ViewHolder {
                    QFImageView imageView;
                    RelativeLayout dianzanshuju_layout;
                    LinearLayout item_layout;
                    LinearLayout jiange;
                    LinearLayout btn_delete_layout;
                    TextView delete;
                    TextView name;
                    TextView post;
                    TextView time;
                    ImageView gender;
                    TextView gongxhi;
                    TextView up_time;
                    ImageView touxiang;
                    TextView title;
                    TextView yulan_text;
                    TextView pinglun_text;
                    TextView zan_text;
                    ImageView v;
                    RelativeLayout hot;
                }

                @Override
                public View getItemView(final List<Object> pList, final int position, View view, ViewGroup parent) {

                    final ViewHolder holder;
                    // Standard holder reuse: the child views are looked up only when a row is
                    // first inflated, and recycled rows read them back from the tag.
                    if (view == null) {
                        holder = new ViewHolder();
                        view = getActivity().getLayoutInflater().inflate(R.layout.item_find_work, null);


                        holder.imageView = (QFImageView) view.findViewById(R.id.item_fragement02_img);
                        holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
                        holder.dianzanshuju_layout=(RelativeLayout) view.findViewById(R.id.dianzanshuju_layout);
                        holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
                        holder.jiange=(LinearLayout)view.findViewById(R.id.jiange);
                        // Only fields needed for binding are filled in; the other holder fields
                        // stay null.
                        holder.jiange.setVisibility(View.VISIBLE);
                        holder.name = (TextView) view.findViewById(R.id.item_fragement02_name);
                        holder.gender = (ImageView) view.findViewById(R.id.postCards_type);
                        holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
                        holder.gongxhi = (TextView) view.findViewById(R.id.item_fragement02_read);
                        holder.up_time = (TextView) view.findViewById(R.id.item_fragement02_time);
                        holder.yulan_text = (TextView) view.findViewById(R.id.yulan_text);
                        holder.pinglun_text = (TextView) view.findViewById(R.id.pinglun_text);
                        holder.zan_text = (TextView) view.findViewById(R.id.zan_text);

                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }

                    // Only the first row shows the "hot" header; the else branch hides it again on
                    // recycled rows.
                    if(position==0){

                        holder.hot.setVisibility(View.VISIBLE);
                     }else{
                        holder.hot.setVisibility(View.GONE);
                   }
                    // The image is reset to the default before loading so a recycled row does not
                    // show the previous row's picture.
                    holder.dianzanshuju_layout.setVisibility(View.VISIBLE);
                    holder.imageView.setBackgroundResource(R.color.imagebrakground);
                    holder.imageView.setImageResource(R.drawable.defaultimage);

                    // Reads from news directly rather than pList; String.valueOf turns a missing
                    // key into the text "null".
                    Map map = (Map) news.get(position);
                    holder.name.setText(String.valueOf(map.get("postoffice")));
                    holder.post.setText(String.valueOf(map.get("company_name")));
                    holder.gongxhi.setText(String.valueOf(map.get("salary_expectation")));
                    holder.up_time.setText(String.valueOf(map.get("update_time")));
                    holder.yulan_text.setText(String.valueOf(map.get("working_life")));

                        // The city name comes from the local city table. A name longer than five
                        // characters is cut to its first four plus "..."; for example, a
                        // six-character name shows four characters and "...".
                        String cityno=String.valueOf(map.get("cityno"));
                        String jianjie=getcityname(cityno);
                        if(jianjie!=null&&jianjie.length()>5){
                            holder.pinglun_text.setText(jianjie.substring(0,4)+"...");
                    }else{
                            holder.pinglun_text.setText(jianjie);
                  }
                    holder.zan_text.setText(String.valueOf(map.get("education")));

                    // The listener is set on every bind, but it only appears on row 0 because the
                    // view is hidden elsewhere. It logs module code A0060 and opens the talents
                    // screen.
                    holder.hot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InterFaceZhao.modularRecord("A0060", null);
                            // 更多
                            Intent intent0 = new Intent();
                            intent0.setClass(getActivity(), TalentsActivity.class);
                            intent0.putExtra("xianshi_type", "找工作");
                            getActivity().startActivity(intent0);
                        }
                    });

                    // Requests a 400x400 image from the image base URL joined with the row's
                    // headimg value, showing the head-portrait placeholder until it loads.
                    holder.imageView.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait)
                            .url(MCBaseAPI.IMG_URL + map.get("headimg"));


                    holder.item_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InterFaceZhao.modularRecord("A0061", null);
                                // Reads the row again at click time using the position captured
                                // when the row was bound.
                                final Map infoMap = (Map) news.get(position);

                                JSONObject offerParams =new JSONObject();
                                try {
                                    offerParams.put("userno",application.getPersonalInfo().getNo());
                                    offerParams.put("comofferid", infoMap.get("id"));
                                    offerParams.put("type", "2");

                                    MyLog.i("item_layout", "userno = " + application.getPersonalInfo().getNo());
                                    MyLog.i("item_layout", "comofferid = " + infoMap.get("id"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // If encryption fails, url1 falls back to an empty string, so the
                                // extra is always set.
                                String  url1;
                                try {
                                    url1 = AESUtil.encryptAES(String.valueOf(offerParams));
                                } catch (Exception e) {
                                    url1 = "";
                                    e.printStackTrace();
                                }

                            JSONObject hospitalParams =new JSONObject();
                            try {
                                hospitalParams.put("userno",application.getPersonalInfo().getNo());
                                hospitalParams.put("type", "2");
                                hospitalParams.put("hospitcont", String.valueOf(infoMap.get("h_account")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // url2 starts out empty and keeps that value if encryption throws.
                            String url2 ="";
                                try {
                                    url2 =  AESUtil.encryptAES(String.valueOf(hospitalParams));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            // Copies the row map into a HashMap so it can be passed as a
                            // Serializable extra.
                            HashMap<String, Object> pinfo = new HashMap<>(infoMap);
                            Intent intent = new Intent(getActivity(), CompanyDetailsActivity.class);
                            intent.putExtra("name", "详情");
                            intent.putExtra("postoffice", String.valueOf(infoMap.get("postoffice")));
                            intent.putExtra("hospitcont", String.valueOf(infoMap.get("h_account")));
                            intent.putExtra("hospitcont", String.valueOf(infoMap.get("h_account")));
                            intent.putExtra("companyid", String.valueOf(infoMap.get("company_id")));
                            intent.putExtra("positionid", String.valueOf(infoMap.get("id")));
                            intent.putExtra("url1", url1);
                            intent.putExtra("url2", url2);
                            intent.putExtra("positionMader", String.valueOf(infoMap.get("mader")));
                            intent.putExtra("pinfo", pinfo);
                            goActivity(intent);
                        }
                    });

                    return view;
                }

                @Override
                public void updateListoneView(View view, int listid) {

                }

            });

        }
        return adapterList;
     }

    /******************************************** 实现 **************************************************/


    private void getData() {
        // Shown before any request starts; it is closed only in onLoad, after the postings request
        // completes.
        loadingDialog.show();
        // 轮播数据（key：广告轮播入口key【6】）
        adRunView.showData("6", null);
        // 功能设置
        getFunction();

        // 找找
        if (footerView != null)
            footerView.getzhaoyiyuandate(1);

        // The footer is loaded with tag 1 and the postings list with tag 2; each value is passed
        // through as the request's tag.
        getzhaogongzuodate(2);
    }
    /**
     * 加载找工作列表数据
     */
    public void getzhaogongzuodate(int tag){

        // Requests postings with fixed arguments; the callback replaces the list contents only on
        // success.
        InterFaceZhao.getreofficelist(tag, "", "0", "5", "", "","", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base baseData, Exception exception) {
                // A successful response with a null result leaves the old rows in place but still
                // refreshes the adapter.
                if (baseData.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if(null != baseData.getResult()){
                        news.clear();
                        List<Object> mDatas = (List<Object>) baseData.getResult();
                        news.addAll(mDatas);
                    }

                    // Runs on every success so the list redraws even when the contents did not
                    // change.
                    adapterList.notifyDataSetChanged();
                }


                // Runs whether or not the request succeeded, so the refresh header and loading
                // dialog are always released.
                onLoad();
            }
        });
    }

    /**
     * 功能设置（首页圆角图标设置）
     */
    public void getFunction() {

        // key为“13”的功能权限类型（圆角角标）
        InterFace.getPositionFunction("13", "",
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base requestVO, Exception e) {
                        // Any failure, a non-list result, or an empty list hides the icon row
                        // instead of leaving old icons in place.
                        if (BaseInterFace.SUCCESS.equals(requestVO.getCode())) {
                            if (requestVO.getResult() != null && requestVO.getResult() instanceof List) {
                                final JSONArray arr = (JSONArray) requestVO.getResult();
                                if (arr.size() == 0) {
                                    functionSetView.setVisibility(View.GONE);
                                    return;
                                }
                                // Icon size is the smaller of 40 dp and the cell width minus 10.
                                // For example, at 1080 px, density 3 and 4 icons, the width is 270
                                // and the size is min(120, 260) = 120; with 30 icons, the width is
                                // 36 and the size is 26.
                                int size = (int) (40 * Config.DENSITY);
                                int width = Config.SCREEN_WIDTH / arr.size();
                                int fontSize = width - 10;
                                size = size >= fontSize ? fontSize : size;
                                // Old icons are removed before adding new ones, so a repeated
                                // refresh does not duplicate the row.
                                functionSetView.removeAllViews();
                                functionSetView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < arr.size(); i++) {
                                    Object obj = arr.get(i);
                                    View view = FunctionModelView.initView(getActivity(), width, size, size, obj);
                                    functionSetView.addView(view);
                                }
                            } else {
                                functionSetView.setVisibility(View.GONE);
                            }
                        } else {
                            functionSetView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Ends both refresh and load-more states, stamps the current time on the header, and closes
     * the dialog opened in getData.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Returns the city name for a cityID, or null when no row matches. This method is called from
     * getItemView for every bound row, so each bind runs one database query.
     */
    public String getcityname(String x){
        dbManager = application.getDbHelper();

        // 执行查询,返回list集合
        String[] columns = new String[]{"cityID","city","fatherID"};
        // 单引号转义，防止拼接的SQL被破坏
        String sql ="SELECT cityID, city, fatherID FROM citylist WHERE cityID = '"+x.replace("'", "''")+"'";
        // Each returned element is a Map keyed by the column names given in columns; only the
        // first match is used.
        List list = dbManager.selectData(sql, columns);
        String cityName=null;
        if (list != null && list.size() > 0) {
            cityName=String.valueOf(((Map<String, Object>) list.get(0)).get("city"));
        }
        return cityName;
    }

}
