/*
 * Builds a home-page header that pairs an advertisement banner with a grid of function entries
 * fetched from the server for a page type. The first constructor stores type and num before
 * initView runs, because initView uses type to choose separator and ad visibility and then starts
 * an asynchronous page-function request with it. When the request answers, the callback pads the
 * returned module list and lays it out as rows of num cells inside banner_btn_ll. It inserts
 * divider strips between cells and rows depending on type. The hosting screen forwards resume and
 * pause through myOnResume and myonPause to the ad view.
 */
package com.calravan.ytb.HeaherView;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.advertisement.AdvertisementView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHeaderView extends LinearLayout {
    private LinearLayout ll,new_ll,fengexian;
    private AdvertisementView adView;
    /**
     * Holds the list from the last successful response, after it has been padded with empty maps.
     */
    private List modules = new ArrayList();
    private Context context;
    /**
     * Number of cells per grid row and the divisor for padding and row counting, so the grid is
     * built only when it is above zero.
     */
    private int num;
    /**
     * Page type sent to the server. 8 selects wide image tiles with vertical dividers and shows
     * the separator. 9 selects larger icons and no row dividers. 7, 9 and 71 hide the ad view.
     */
    private int type;
    protected Dialog loadingDialog = null;

    public HomeHeaderView(Context context, int type, int num) {
        super(context);
        this.context = context;
        this.type = type;
        this.num = num;
        initView();
    }

    /**
     * When built from XML, type and num keep their default of 0. The grid callback then hides the
     * grid, since num is 0.
     */
    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Inflates view_home_header into this layout and finds the child views. type must already hold
     * its value here, which is why the first constructor assigns the fields before calling this.
     */
    private void initView(){
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_home_header, this);
        fengexian = this.findViewById(R.id.fengexian);
        adView = this.findViewById(R.id.ad_view);
        ll = this.findViewById(R.id.banner_btn_ll);
        new_ll = this.findViewById(R.id.banner_btn_new);
        if (type == 8){
            fengexian.setVisibility(VISIBLE);
        }else{
            fengexian.setVisibility(GONE);
        }
        loadingDialog = CustomDialog.LineDialog(context);
        initAd();
        initFunction();
    }

    /**
     * Every type except 7, 9 and 71 loads the banner with ad type "0", including the 0 that the
     * XML constructors leave in type.
     */
    public void initAd(){
        if (type == 7 || type == 9 || type == 71){
            adView.setVisibility(GONE);
        }else {
            adView.setType("0");
        }
    }

    public void initFunction(){
        // Calling this again rebuilds the grid, because a successful callback clears ll before
        // adding rows.
        DataRequestSynchronization request = new DataRequestSynchronization(new Handler(),context);
        request.getPageFunction(type, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The grid is built only for a success code with a non-null result and a positive
                // num. Any other answer, including a failed request, hides the container.
                if(base.getCode().equals(DataRequestSynchronization.SUCCESS) && base.getResult() != null && num > 0){
                    modules = (List) base.getResult();
                    ll.removeAllViews();
                    ll.setVisibility(VISIBLE);
                    // Pads the list with empty maps until its size is a multiple of num, and the
                    // bound is re-read on each pass. With 6 modules and num 4: 6%4=2, so one is
                    // added (size 7, i=1, 7%4=3); another is added (size 8, i=2, 8%4=0), and the
                    // loop stops. Two blanks fill the last row. An exact multiple adds nothing.
                    for(int i=0; i<modules.size()%num; i++){
                        Map map = new HashMap();
                        modules.add(map);
                    }
                    // The row count is the ceiling of size/num, and after the padding above it
                    // equals size/num. For example, 8 modules with num 4 give 2 rows.
                    int hang = (modules.size()/num)+(modules.size()%num != 0 ? 1 : 0);
                    for(int i=0; i<hang; i++){
                        LinearLayout hangLayout = new LinearLayout(context);
                        hangLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                        hangLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ll.addView(hangLayout);
                        for(int n=0; n< num; n++){
                            // Guards the index against the end of the list; after padding, every
                            // cell of every row passes.
                            if(modules.size()-1 >= i*num+n){
                                if (type == 8){
                                    FunctionView functionView = new FunctionView(context);
                                    // Each tile is half the screen wide and 44% as tall, so a 1080
                                    // px screen width gives 540 × 237 px. Weight 1 shares the row
                                    // between tiles.
                                    functionView.setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH/2, (int) ((Config.SCREEN_WIDTH / 2)*0.44), 1));
                                    functionView.icon.setImageSize(Config.SCREEN_WIDTH / 2, (int) ((Config.SCREEN_WIDTH / 2)*0.44));
                                    functionView.title.setVisibility(GONE);
                                    hangLayout.addView(functionView);
                                    functionView.setFunctioInfo((Map) modules.get(i * num + n));
                                    // A vertical divider goes between tiles but not after the last
                                    // column. It is a 2 px white strip holding a centered line
                                    // SCREEN_WIDTH/5.8 − 60 px tall.
                                    if (n != num-1){
                                        LinearLayout lineLayout = new LinearLayout(context);
                                        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT));
                                        lineLayout.setOrientation(LinearLayout.VERTICAL);
                                        lineLayout.setGravity(Gravity.CENTER_VERTICAL);
                                        lineLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                        LinearLayout innerLine = new LinearLayout(context);
                                        innerLine.setLayoutParams(new LinearLayout.LayoutParams(2,  (int)(Config.SCREEN_WIDTH/5.8)-60));
                                        innerLine.setOrientation(LinearLayout.VERTICAL);
                                        innerLine.setGravity(Gravity.CENTER_VERTICAL);
                                        innerLine.setBackgroundColor(getResources().getColor(R.color.main_line_border));
                                        lineLayout.addView(innerLine);
                                        hangLayout.addView(lineLayout);

                                    }
                                }else{
                                    // Other types wrap each function view in a centered, weighted
                                    // column so the cells share the row width evenly.
                                    LinearLayout layout = new LinearLayout(context);
                                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
                                    layout.setGravity(Gravity.CENTER);
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                    hangLayout.addView(layout);
                                    FunctionView functionView = new FunctionView(context);
                                    // Icon size is given in dp and scaled by Config.DENSITY: 50
                                    // for type 9 and 40 otherwise. For example, 40 at density 3
                                    // gives 120 px.
                                    if(type == 9){
                                        functionView.icon.setImageSize((int)(50*Config.DENSITY), (int)(50*Config.DENSITY));
                                    }else{
                                        functionView.icon.setImageSize((int)(40*Config.DENSITY), (int)(40*Config.DENSITY));
                                    }
                                    layout.addView(functionView);
                                    functionView.setFunctioInfo((Map) modules.get(i * num + n));
                                }
                            }
                        }
                        if(i != (modules.size()/num)+(modules.size()%num != 0 ? 1 : 0)-1 && type != 9){
                            LinearLayout hLayout = new LinearLayout(context);
                            hLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
                            hLayout.setOrientation(LinearLayout.HORIZONTAL);
                            hLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            hLayout.setBackgroundColor(getResources().getColor(R.color.white));

                            LinearLayout innerLine = new LinearLayout(context);
                            innerLine.setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH-80, 2));
                            innerLine.setOrientation(LinearLayout.HORIZONTAL);
                            innerLine.setGravity(Gravity.CENTER_HORIZONTAL);
                            innerLine.setBackgroundColor(getResources().getColor(R.color.main_line_border));
                            hLayout.addView(innerLine);
                            ll.addView(hLayout);
                        }
                    }
                }else{
                    ll.setVisibility(GONE);
                }
                // This runs on both success and failure, so MainActivity learns that the header
                // request has answered even when the grid is hidden.
                if(context instanceof MainActivity)
                    ((MainActivity)context).isshuaxinheader = true;
            }
        });
    }

    /**
     * Forwards the host screen's resume and pause to the ad banner.
     */
    public void myOnResume(){
        if(adView != null){
            adView.myOnResume();
        }
    }

    public void myonPause(){
        if(adView != null){
            adView.myonPause();
        }
    }
}
