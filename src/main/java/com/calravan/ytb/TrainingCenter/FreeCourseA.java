/*
 * Shows a two-pane screen of free courses: a left list of specialty areas from the server, a right
 * paged list of courses for the chosen specialty and sort order, and a top row of customer tiles
 * that open web pages. onCreate wires the adapters and listeners, then starts the customer request
 * and the specialty request. The specialty callback puts an "all" entry with an empty id first and
 * selects it, and that selection starts the first course load. selectedSpecialtyId and orderByType
 * are shared state read by getSeriesList, and the size of videoArray doubles as the paging cursor.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.search.SearchV2A;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.FunctionModelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeCourseA extends BaseActivity implements View.OnClickListener {

    private AllCourseView allCourseView;

    //专业领域
    private BaseAdapter specialtyAdapter;
    private BaseAdapter classAdapter;
    /**
     * Backs the left list: once loaded, index 0 is the added "全部" entry and the server entries
     * follow it; the item-click handler indexes into it by row id.
     */
    private final JSONArray specialtyArray = new JSONArray();
    /**
     * Collects course pages: it is cleared on refresh and appended to on load-more, and its size
     * divided by 10 gives the next page number.
     */
    private final JSONArray videoArray = new JSONArray();
    /**
     * Each entry gathered here becomes one tile in the top row when the customer callback builds
     * it.
     */
    private final JSONArray customerArray = new JSONArray();

    /**
     * Stays null until the specialty list arrives; after that it is "" for all specialties or a
     * server specialty id.
     */
    private String selectedSpecialtyId=null;//选择的专业领域

    /**
     * Kept as a string and converted with StringUtil.toInt when the course request is built.
     */
    private String orderByType="1";//1:最热;2:最新;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_all_course),params);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.search_text_view).setOnClickListener(this);

        allCourseView = (AllCourseView) findViewById(R.id.all_course_view);
        //左边专业领域
        allCourseView.getLeftLstView().setAdapter(getSpecialtyAdapter());
        //右边课程列表
        allCourseView.getRightListView().setAdapter(getClassAdapter());

        allCourseView.getTopLL().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        allCourseView.getTopLL().setOrientation(LinearLayout.HORIZONTAL);
        allCourseView.getTopLL().setGravity(Gravity.CENTER);

        // selectedSpecialtyId is still null at this point, because the specialty request has not
        // been made yet.
        allCourseView.getAdRunView().showData("42",selectedSpecialtyId);
        allCourseView.setSortTitles(new String[]{"最热","最新"});
        allCourseView.setSelectSortListener(new AllCourseView.SelectSortListener() {
            @Override
            public void selectSort(String sort) {
                // Maps the tapped sort title back to an order code; any other title leaves
                // orderByType as it was, and the list reloads from page 0 in every case.
                if ("最新".equals(sort)){
                    orderByType="2";
                }else if ("最热".equals(sort)){
                    orderByType="1";
                }
                getSeriesList(false);
            }
        });
        allCourseView.getLeftLstView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id serves as the index into specialtyArray; selectedSpecialty ignores a
                // tap on the row that is already selected.
                selectedSpecialty(specialtyArray.getJSONObject((int) id).getString("specialty_id"));
            }
        });
        // Pull-down reloads from the first page, while load-more appends the next page, whose
        // number comes from the current list size.
        allCourseView.getRightListView().setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getSeriesList(false);
            }
            @Override
            public void onLoadMore() {
                getSeriesList(true);
            }
        });
        //顶部客户栏
        getFreeCustomerList();
        //专业领域
        getSpecialty();
    }
    //右边课程列表
    public BaseAdapter getClassAdapter() {
        // Built once and then reused, because the course callback also goes through this getter to
        // push new data.
        if (classAdapter==null){
            classAdapter = new BaseAdapter(null);
            classAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

                @Override
                public View getItemView(final List<?> list, final int position, View convertView, ViewGroup parent) {
                    // Only new rows get the 80x60 dp thumbnail box and a single-line title
                    // (160x120 px at density 2); recycled rows keep that setup and are only
                    // rebound.
                    if(convertView == null){
                        convertView = new VideoItemView(FreeCourseA.this);
                        ((VideoItemView)convertView).getImageViewRL().setLayoutParams(new LinearLayout.LayoutParams((int) (80 * Config.DENSITY), (int) (60 * Config.DENSITY)));
                        ((VideoItemView)convertView).getTitleTV().setLines(1);
                    }
                    // Binds from videoArray by position, not from the list argument, so the
                    // adapter must be updated whenever videoArray changes.
                    if (convertView instanceof VideoItemView){
                        ((VideoItemView)convertView).showData4(videoArray.getJSONObject(position));
                    }
                    return convertView;
                }
            });
        }
        return classAdapter;
    }
    //左边专业领域
    public BaseAdapter getSpecialtyAdapter() {
        if (specialtyAdapter==null){
            specialtyAdapter = new BaseAdapter(null);
            specialtyAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

                @Override
                public View getItemView(final List<?> list, final int position, View convertView, ViewGroup parent) {
                    // New rows are plain text views with a 50 dp minimum height, centred text and
                    // padding; styling by selection happens below for every row.
                    if(convertView == null){
                        convertView = new TextView(FreeCourseA.this);
                        ((TextView)convertView).setMinHeight((int) (50 * Config.DENSITY));
                        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((TextView)convertView).setGravity(Gravity.CENTER);
                        convertView.setPadding((int) (5 * Config.DENSITY),(int) (8 * Config.DENSITY),(int) (5 * Config.DENSITY),(int) (8 * Config.DENSITY));
                        ((TextView)convertView).setTextSize(14);

                    }
                    TextView textView = (TextView) convertView;
                    JSONObject jsonObject = specialtyArray.getJSONObject(position);
                    // Because rows are recycled, both branches set background, color, size and
                    // style (the style on API 23+ only), so a reused view never keeps a stale
                    // highlight.
                    if (selectedSpecialtyId.equals(jsonObject.getString("specialty_id"))){
                        textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                        textView.setTextSize(16);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextAppearance(R.style.TextStyleHighlight);
                        }
                    }else {
                        textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                        textView.setTextSize(14);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextAppearance(R.style.TextStyleNormal);
                        }
                    }
                    textView.setText(jsonObject.getString("specialty_name"));
                    return convertView;
                }
            });
        }
        return specialtyAdapter;
    }
    /**
     * Needs a non-null id. A repeat of the current id does nothing; any other id is stored, the
     * left list is redrawn to move the highlight, and courses reload from page 0.
     */
    public void selectedSpecialty(String specialtyId){
        if (specialtyId.equals(selectedSpecialtyId))
            return;
        selectedSpecialtyId=specialtyId;
        specialtyAdapter.notifyDataSetChanged();
        getSeriesList(false);
    }

    /**
     * 专业领域
     */
    public void getSpecialty(){
        // Cleared before the request so that a repeated call does not stack a second copy of the
        // entries.
        specialtyArray.clear();
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // On a non-success code or a result that is not a list, nothing is added and no
                // course load starts.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        //全部领域
                        Map<String,Object> allObj = new HashMap<>();
                        allObj.put("specialty_name", "全部");
                        allObj.put("specialty_id", "");
                        // The empty-id "全部" entry goes first; since selectedSpecialtyId starts as
                        // null, the selectedSpecialty("") call below passes the equality check and
                        // triggers the first course load.
                        specialtyArray.add(0, allObj);//默认添加"全部"选项
                        specialtyArray.addAll((List<Map<String,Object>>)base.getResult());
                        MyLog.i("getSpecialty","specialtyArray:"+ specialtyArray);
                        getSpecialtyAdapter().updateListView(specialtyArray);
                        //默认选择第一个
                        selectedSpecialty("");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finishAnim();
                break;
            case R.id.search_text_view:
                goActivity(SearchV2A.class);
                break;
        }
    }
    /**
     * 获取免费课程列表
     */
    private void getSeriesList(boolean more){
        // A refresh empties the list, so the size-based page index below becomes 0.
        if (!more)
            videoArray.clear();
        // Page number is videoArray.size() / 10 with a page size of 10; with 20 courses loaded,
        // load-more asks for page 2.
        InterFace3.getFreeCoursesForSpectionId(selectedSpecialtyId, StringUtil.toInt(orderByType), videoArray.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List<Map<String, Object>> listResult = (List<Map<String, Object>>) base.getResult();
                        videoArray.addAll(listResult);
                        // Load-more stays enabled only while a full page comes back; a reply of 7
                        // rows turns it off.
                        allCourseView.getRightListView().setPullLoadEnable(listResult.size()>=10);
                    }
                }
                // Runs on success and on failure alike, so the pull indicator always stops and the
                // list is rebound to whatever videoArray now holds.
                allCourseView.getRightListView().stopRefresh();
                getClassAdapter().updateListView(videoArray);
            }
        });
    }
    /**
     * 免费课程客户列表
     */
    private void getFreeCustomerList(){
        // Empties the top row first, so the tiles and the more icon are built anew when the reply
        // arrives.
        allCourseView.getTopLL().removeAllViews();
        // Its only caller shown is onCreate, before any course load, so videoArray is empty and
        // page 0 is requested.
        InterFace3.getCustomerList(videoArray.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List<Map<String, Object>> listResult = (List<Map<String, Object>>) base.getResult();
                        customerArray.addAll(listResult);
                    }
                }

                //顶部栏显示n+1个：最后一个为更多入口
                int padding_5dp = (int) (10 * Config.DENSITY);
                // Tile width is a quarter of (screen width − 30 dp), and the image side subtracts
                // three paddings. For example, 1080 px at density 3 gives (1080−90)/4 = 247 px,
                // and 247−3·30 = 157 px.
                int itemWidthD = (int) ((Config.SCREEN_WIDTH - 30*Config.DENSITY)/4);
                int itemWidthI = itemWidthD - padding_5dp*3;
                // A single params object is shared by every tile, one pixel narrower than the
                // computed tile width.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidthD - 1, ViewGroup.LayoutParams.WRAP_CONTENT);
                HorizontalSetView horizontalSetView = new HorizontalSetView(FreeCourseA.this);
                // Weight 1 with zero width lets the tile strip take all the space beside the more
                // icon that is added last.
                horizontalSetView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
                horizontalSetView.getTitleLL().setVisibility(View.GONE);
                horizontalSetView.getItemsLL().setPadding(padding_5dp, padding_5dp, padding_5dp, padding_5dp);
                horizontalSetView.getItemsLL().setGravity(Gravity.CENTER);
                allCourseView.getTopLL().addView(horizontalSetView);
                for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) customerArray){
                    FunctionModelView functionModelView = new FunctionModelView(FreeCourseA.this);
                    functionModelView.setLayoutParams(layoutParams);
                    functionModelView.setBadgeValue(0);
                    functionModelView.setImageViewSize(itemWidthI,itemWidthI);
                    functionModelView.setImageViewMargins(5,5,5,0);
                    functionModelView.imageView.setRound(0);
                    functionModelView.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The stored image path is relative, so it is prefixed with MCBaseAPI.IMG_URL.
                    functionModelView.imageView.setImageUrl(MCBaseAPI.IMG_URL + jsonObject.getString("customer_image"));
                    functionModelView.titleTV.setTextSize(13);
                    functionModelView.titleTV.setMaxLines(1);
                    functionModelView.titleTV.setText(jsonObject.getString("customer_name"));
                    functionModelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = "";
                            // The customer id is wrapped as {"customerId": …} and passed through
                            // AESUtil. If that throws, text stays empty and the page still opens
                            // with an empty parameter.
                            try {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("customerId", jsonObject.getString("customer_id"));
                                MyLog.d(tag, "jsonObject1:" + jsonObject1);
                                text = AESUtil.encryptAES(jsonObject1.toJSONString());
                                MyLog.d(tag, "text:" + text);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The encrypted text travels as the text query parameter of the web
                            // route, which WebViewA receives through the "url" extra.
                            String url=MCBaseAPI.ROOT_URL+"/appPage/freeCourse/index.html#/pages/freeZone/freeZone?text="+text;
                            MyLog.i(tag,"url:" + url);
                            Intent intent = new Intent();
                            intent.setClass(FreeCourseA.this, WebViewA.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    horizontalSetView.getItemsLL().addView(functionModelView);
                }
                //…更多栏
                QFImageView qfImageView = new QFImageView(FreeCourseA.this);
                qfImageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidthI,itemWidthI));
                qfImageView.setPadding(Config.dp(10),Config.dp(5),Config.dp(10),Config.dp(25));
                qfImageView.setImageResource(R.drawable.next02);
                qfImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A two-character random string is appended as the query, so the URL
                        // differs on each tap.
                        String url=MCBaseAPI.ROOT_URL+"/appPage/freeCourse/index.html?"+ StringUtil.getRandomString(2);
                        Intent intent = new Intent();
                        intent.setClass(FreeCourseA.this, WebViewA.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
                allCourseView.getTopLL().addView(qfImageView);
            }
        });
    }
    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
