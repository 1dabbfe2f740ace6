/*
 * Searches products by keyword and shows the results either as rows or as one grid. The search
 * button and the keyboard search action both call getxiliedata. It collects the server results in
 * shangpindata and rebuilds news, the adapter's list: in list mode news holds every product Map,
 * one row each; in grid mode it holds one placeholder, so the adapter makes a single row whose
 * NoScrollGridView shows all of shangpindata. The top-right image flips class_view and rebuilds
 * news the same way. Tapping a product opens one of two detail screens, chosen by its single_lb
 * value.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.base.adapter.GVAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索商品列表
 */
public class SearchShoppingListActivity extends BaseSangChangActivity implements
        View.OnClickListener {

    private LinearLayout search_ll,saixuanlanlayout;
    private ImageView search_iv;
    private EditText search_et;

    private XListView listView;
    private CommonObjectAdapter adapterList;
    /**
     * Products from the current search; the grid adapter reads this list directly.
     */
    private final List<Object> shangpindata = new ArrayList<>();
    /**
     * Passed to CommonObjectAdapter; each change to it is followed by notifyDataSetChanged.
     */
    private final List<Object> news = new ArrayList<>();
    /**
     * Read from the starting intent, so either is null when the extra is absent; class_type is
     * passed to GVAdapter.
     */
    private String class_type,class_name;
    /**
     * Starts true, so the first results appear as rows.
     */
    private boolean class_view   = true;// 标记是否逐条列表展示，否则网格展示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = (LinearLayout) initBar(R.layout.all_shangpin_layout);// 设置主页面
        addContentView(content, params);
        class_type= getIntent().getStringExtra("class_type");
        class_name = getIntent().getStringExtra("class_name");
        setBar();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init(){
        listView = (XListView) findViewById(R.id.message_list_listview);

        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        search_iv = (ImageView) findViewById(R.id.search_iv);

        // Both gestures start disabled; getxiliedata turns load-more on only when the server count
        // exceeds what has been loaded.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapterList = new CommonObjectAdapter(news);
        saixuanlanlayout=(LinearLayout) findViewById(R.id.saixuanlanlayout);

        search_et = (EditText) findViewById(R.id.search_et);
        search_et.setHint("输入商品名...");
        search_ll.setVisibility(View.VISIBLE);
        // Shows the search bar and hides the filter bar.
        saixuanlanlayout.setVisibility(View.GONE);
        search_iv.setOnClickListener(this);

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires only for IME_ACTION_SEARCH with non-blank text, so input made only of
                // spaces is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && search_et.getText() != null && search_et.getText().toString().trim().length() > 0) {
                    String infor = search_et.getText().toString().trim();
                    // Start value 0 makes getxiliedata clear the earlier results before loading.
                    getxiliedata(0, infor);
                }

                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });

        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> data, final int position, View mView, ViewGroup parent) {

                if(class_view){
                    final ViewHolder videoviewholder;
                    // The holder lives under the adapter_key_peixun tag; a view from grid mode
                    // lacks it, so a fresh row is inflated instead.
                    if (mView != null && mView.getTag(R.id.adapter_key_peixun)
                            instanceof ViewHolder) {
                        videoviewholder = (ViewHolder) mView.getTag(R.id.adapter_key_peixun);
                    } else {
                        videoviewholder = new ViewHolder();
                        mView = getLayoutInflater().inflate(R.layout.view_clean, null);
                        videoviewholder.content = (LinearLayout) mView.findViewById(R.id.content_ll);
                        videoviewholder.fengexianxin= (LinearLayout) mView.findViewById(R.id.fengexianxin);
                        // One CommodityNewView is created per inflated row and reused whenever the
                        // row is bound again.
                        videoviewholder.videoCommodityView = new CommodityNewView(SearchShoppingListActivity.this);
                        videoviewholder.content.addView(videoviewholder.videoCommodityView);
                        videoviewholder.fengexianxin.setVisibility(View.GONE);
                        mView.setTag(R.id.adapter_key_peixun, videoviewholder);
                    }
                    // The cast relies on class_view being true: the placeholder Integer is only
                    // added to news in grid mode.
                    final Map shujuji = (Map) news.get(position);
                    final String single_lb= StringUtil.nonEmpty(String.valueOf(shujuji.get("single_lb")));
                    // Single_lb "Z" hides the price area but keeps its space (INVISIBLE, not
                    // GONE), and the click below opens ZhanShiLieXiangQinActivity for it.
                    if (single_lb.equals("Z")){
                        videoviewholder.videoCommodityView.jiagelayout.setVisibility(View.INVISIBLE);
                    } else {
                        videoviewholder.videoCommodityView.jiagelayout.setVisibility(View.VISIBLE);
                    }
                    videoviewholder.videoCommodityView.setdata(shujuji);
                    // A new listener on each binding captures this row's shujuji and single_lb and
                    // replaces the one from the view's earlier binding.
                    videoviewholder.videoCommodityView.shangpinlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tool.isFastDoubleClick keeps a quick double tap from opening the
                            // detail screen twice.
                            if (!Tool.isFastDoubleClick()) {
                                // 进入商品详情界面
                                Intent i = new Intent();
                                // Both detail screens receive the product's "No" value as
                                // shangpiNo.
                                i.putExtra("shangpiNo", StringUtil.nonEmpty(String.valueOf(shujuji.get("No"))));
                                if (!single_lb.equals("Z")){
                                    i.setClass(SearchShoppingListActivity.this, ShoppingXiangQingActivity.class);
                                }else{
                                    i.setClass(SearchShoppingListActivity.this, ZhanShiLieXiangQinActivity.class);
                                }
                               startActivity(i);
                            }
                        }
                    });
                } else {
                    final ViewHolder2 videoviewholder;
                    if (mView != null && mView.getTag(R.id.adapter_key_Advertisement)
                            instanceof ViewHolder2) {
                        videoviewholder = (ViewHolder2) mView.getTag(R.id.adapter_key_Advertisement);
                    } else {
                        videoviewholder = new ViewHolder2();
                        mView = getLayoutInflater().inflate(R.layout.item_commodity_gridviewlist, null);
                        videoviewholder.gridview = (NoScrollGridView) mView.findViewById(R.id.gridview);
                        mView.setTag(R.id.adapter_key_Advertisement, null);
                    }
                    // A new GVAdapter is built on each binding over the whole of shangpindata, so
                    // the grid always shows every loaded product.
                    final GVAdapter adapter = new GVAdapter(SearchShoppingListActivity.this, shangpindata, "Shoppinglist",class_type);
                    videoviewholder.gridview.setAdapter(adapter);
                }
                return mView;
            }

            @Override
            public void updateListoneView(View updateView, int index) {

            }
            class ViewHolder2{
                NoScrollGridView gridview;
            }
            class ViewHolder {
                LinearLayout content,fengexianxin;
                ImageView imageView;
                TextView name,time,title;

                CommodityNewView videoCommodityView ;
            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {      //下拉刷新事件

            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
            }
        });
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
    }
    private void setBar() {
        infor.setText("搜索");
        rightImg1.setVisibility(View.GONE);
        right_img.setVisibility(View.GONE);
        right_img.setColorFilter(getResources().getColor(R.color.black));
        right_img.setImageResource(R.drawable.sifanggefenlei);
        back.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams para = right_img.getLayoutParams();
        // Makes the button a 25 dp square, converted to pixels by Tool.dp2px.
        para.height = Tool.dp2px(25, SearchShoppingListActivity.this);
        para.width = Tool.dp2px(25, SearchShoppingListActivity.this);
        right_img.setLayoutParams(para);
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              class_view=!class_view;
                // Clears news before refilling it, so switching modes never leaves both forms of
                // content in it.
                news.clear();
               if(class_view){
                   right_img.setImageResource(R.drawable.sifanggefenlei);

                   news.addAll(shangpindata);
               }else{
                   right_img.setImageResource(R.drawable.listviewfenlei);
                   // A single placeholder gives the adapter exactly one row to hold the whole
                   // grid; the value 1 itself is never read.
                   news.add(1);
               }
                // Required after news changes so the list re-binds in the new mode.
                adapterList.notifyDataSetChanged();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_iv:
                // Same non-blank check as the keyboard path; spaces alone start no search.
                if (search_et.getText() != null && search_et.getText().toString().trim().length() > 0) {
                    String infor = search_et.getText().toString().trim();
                    getxiliedata(0, infor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the refresh and load-more indicators, stamps the refresh time and closes the loading
     * dialog; it runs after every response, success or failure.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }
    /**
     * 加载商品搜索列表
     * @param xianshishuliang   起始记录
     */
    private void getxiliedata(final int xianshishuliang,String keyword) {

        // The dialog opened here is closed by onLoad once the callback runs.
        loadingDialog.show();
        if (xianshishuliang==0){
            shangpindata.clear();
        }
        InterFaceZhao.getreshopliketextlist(keyword, application.getPersonalInfo().getNo(), 0, 99999,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                // Success is judged only by base's code; otherwise the server message is toasted
                // and both lists keep their earlier contents.
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List data = (List) base.getResult();
                    // Rebuilding news from all of shangpindata keeps it free of duplicates, even
                    // when results are added on top of earlier ones.
                    news.clear();
                    shangpindata.addAll(data);
                    if(class_view){
                        news.addAll(shangpindata);
                    }else{
                        news.add(1);
                    }
                    // Load-more stays on only while fewer items are loaded than the server
                    // reports; for example, 20 of 35 enables it, and 35 of 35 disables it.
                    listView.setPullLoadEnable(shangpindata.size() < base
                            .getCount());
                    // An empty result list still refreshes the view, which clears the old rows,
                    // and then shows a toast.
                    if (data.size() < 1) {
                        showToast("未找到商品！");
                    }
                } else {
                    showToast(base.getMessage());
                }
                // Runs on both branches so the list always reflects news after a response.
                adapterList.notifyDataSetChanged();
                onLoad();
            }
        });
    }
}
