/*
 * Shows a horizontally paged advertisement banner with a row of indicator dots and a timed
 * auto-advance. Ads come from one of two sources: a list passed to a setType overload, or
 * InterFace.getAdList for the current type. Both paths size the pager first; then init builds one
 * AdImageView per ad, hands the views to MyPagerAdapter2 and rebuilds the dots. The adapter
 * reports page changes back through onPageChange2, which keeps pagePosition and the selected dot
 * in step. loadHander pages forward every five seconds from that same pagePosition, and myonPause
 * and myOnResume stop and restart it.
 */
package com.calravan.ytb.advertisement;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.MyPagerAdapter2;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementView extends LinearLayout implements MyPagerAdapter2.ViewPagerChangeCallback{

    /**
     * Default aspect ratio used when no type-specific size applies: height is SCREEN_WIDTH * 7 /
     * 15, so a 1080 px wide screen gives a 504 px tall pager.
     */
    private double width_proportion  = 15;//长
    private double height_proportion  = 7;//宽
    private Context context ;
    private LinearLayout layout ;
    private ViewPager pager ;
    //未选中：R.drawable.page_dot_nor 选中：R.drawable.page_dot_sel
    private ArrayList<ImageView> imgDots = new ArrayList<>() ;
    /**
     * Rebuilt on every init call with a fresh view list, with this view passed as its page change
     * callback.
     */
    private MyPagerAdapter2 pagerAdapter;
    /**
     * Raw list whose elements init casts to Advertisement; replaced wholesale by setType or by a
     * successful fetch.
     */
    private List advs = new ArrayList();
    /**
     * Picks the sizing branch in initView and uploadData and is sent as the ad list request key;
     * it is compared with equals, so it must not be null.
     */
    private String type = "";
    /**
     * Last page position reported by the pager; the auto-advance uses ++pagePosition, so it
     * grows past advs.size() and the dots use pagePosition modulo the count.
     */
    private int pagePosition = 0;

    /**
     * The XML constructors leave type empty, so the pager gets the default 15:7 size and nothing
     * is fetched until a setType overload is called.
     */
    public AdvertisementView(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        initView();
    }
    public AdvertisementView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initView();
    }
    /**
     * type is stored before initView so the "B" sizing applies at inflation, then setType starts
     * the fetch for it.
     */
    public AdvertisementView(Context context, String type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
        setType(""+type);
    }
    public String getType() {
        return type;
    }
    /**
     * Resizes the pager for the new type and requests its ads; the pages change only when the
     * request succeeds.
     */
    public void setType(String type) {
        this.type = type;
        uploadData();
    }
    public void setType(Context context,String type) {
        this.type = type;
        uploadData();
    }
    /**
     * Shows a caller-supplied list without any network request; the proportions are stored before
     * initView because the default sizing divides height by width.
     */
    public void setType(Context context,List advs,double width_proportion,double height_proportion) {
        this.context = context;
        this.advs = advs;
        this.height_proportion = height_proportion;
        this.width_proportion = width_proportion;
        // This resizes the existing pager for the new proportions; view_advertisement is only
        // inflated the first time, so the same pager and layout stay in use.
        initView();
        init();
    }
    /**
     * Like the overload above, but sets type first so initView can take the "B" branch and init
     * can apply the empty-list hiding used for "20".
     */
    public void setType(Context context,List advs,double width_proportion,double height_proportion,String type) {
        this.context = context;
        this.advs = advs;
        this.type = type;
        this.height_proportion = height_proportion;
        this.width_proportion = width_proportion;
        initView();
        init();
    }

    /**
     * Only the first call inflates view_advertisement into this layout; later calls look up the
     * same pager and dot layout and only replace the pager's layout params.
     */
    private void initView(){
       LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       if (pager == null)
           inflater.inflate(R.layout.view_advertisement, this);
       // For "B" the pager is 0.675 of the screen width with a third of that as its height, e.g.
       // 1080 px gives 729 by 243; every other type uses the proportion fields.
       pager = (ViewPager) findViewById(R.id.banner_commen_viewpager);
       //设置长宽
       if(type.equals("B"))
           pager.setLayoutParams(new RelativeLayout.LayoutParams((int)(0.675*Config.SCREEN_WIDTH ), (int)(0.675*Config.SCREEN_WIDTH)/3));
       else
           pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(Config.SCREEN_WIDTH * (height_proportion/width_proportion)) ));
       layout = (LinearLayout) findViewById(R.id.banner_commen_layout_dots);
    }
    public void uploadData() {
        // "A" subtracts 70 dp of margin before applying the proportion: at 1080 px and density 3,
        // (1080 - 210) * 7 / 15 gives 406 px.
        if (type.equals("A"))
            pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)((Config.SCREEN_WIDTH-70*Config.DENSITY)* (height_proportion/width_proportion)) ));
        else if(type.equals("8")){
            pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(Config.SCREEN_WIDTH*0.38461538461538464) ));
        }else if(type.equals("B"))
            pager.setLayoutParams(new RelativeLayout.LayoutParams((int)(0.675*Config.SCREEN_WIDTH ), (int)(0.675*Config.SCREEN_WIDTH)/3));
        else if(type.equals("20")){
            int width = Config.SCREEN_WIDTH - (int)(20*Config.DENSITY);
            pager.setLayoutParams(new RelativeLayout.LayoutParams(width, (int)(width*0.17391304347826086) ));
        }else if(type.equals("36")){
            // "20" and "36" both start from the screen width less 20 dp; "36" makes the height 0.3
            // of that, so 1080 px at density 3 gives 1020 by 306.
            int width = Config.SCREEN_WIDTH - (int)(20*Config.DENSITY);
            pager.setLayoutParams(new RelativeLayout.LayoutParams(width, (int)(width*0.3) ));
        }else
            pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(Config.SCREEN_WIDTH * (height_proportion/width_proportion)) ));
        // Only a SUCCESS code with a List result replaces advs and rebuilds the pages; any other
        // response leaves the current pages as they are.
        InterFace.getAdList(type,"", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base basedata, Exception exception) {

                if(BaseInterFace.SUCCESS.equals(basedata.getCode())){
                    if(basedata.getResult() != null && basedata.getResult() instanceof List){
                        // The result is turned back into JSON text with toString and parsed again,
                        // so each element becomes an Advertisement.
                        advs = JSON.parseArray(basedata.getResult().toString(),Advertisement.class);
                        init();
                    }
                }

            }
        });
    }
    /** 获取并初始化图片 */
    private void init() {
        // Restarting at 0 makes the auto-advance and the dots count from the new first page.
        pagePosition = 0;
        ArrayList<View> views = new ArrayList<>();
        // Only type "20" hides the whole banner for a null or empty list, skipping the timer and
        // pages; every other type stays visible.
        if(type.equals("20")){
            if((advs != null)&&(advs.size() != 0)){
                this.setVisibility(View.VISIBLE);
            } else{
                this.setVisibility(View.GONE);
                return;
            }
        } else{
            this.setVisibility(View.VISIBLE);
        }
        Message msg  = new Message();
        msg.what = nextPage;
        // Each init queues its own first advance after five seconds; when one fires, the handler
        // drops the other pending advances, so repeated init calls do not stack timers.
        loadHander.sendMessageDelayed(msg, 5000);
        AdImageView imageView;
        Advertisement adv;
        for (Object obj : advs) {
            adv = (Advertisement)obj;
            imageView = new AdImageView(context);
            imageView.setAdvertisement(adv,type);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            views.add(imageView);
        }
        pagerAdapter = new MyPagerAdapter2(pager, views, this);
        pager.setAdapter(pagerAdapter);

        //初始化页卡滑动时候圆点
        initPageDots(views.size());
    }
    /** 初始化页卡滑动时候圆点 */
    private void initPageDots(int size){
        // With one page or none no indicator is needed, so the dot row is hidden, which also turns
        // uploadPageDots into a no-op.
        if (size > 1) {

            layout.setVisibility(View.VISIBLE);
            // Clearing both the layout and imgDots keeps dot indices equal to page indices after a
            // reload.
            layout.removeAllViews();
            imgDots.clear();

            ImageView imageView;
            // One params object is shared by every dot; the 5 px side padding is in raw pixels,
            // not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < size; i++) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                imageView.setPadding(5, 0, 5, 0);
                imgDots.add(imageView);
                layout.addView(imageView);
            }
            uploadPageDots(0);

        } else {
            layout.setVisibility(View.GONE);
        }
    }
    /** 更新页卡圆点 */
    private void uploadPageDots(int currentDot) {
        //如果圆点的layout是隐藏就什么也不做
        if(layout.getVisibility() == View.GONE) return;

        // Only the dot at currentDot is selected; an index outside 0..size-1 leaves every dot
        // unselected.
        for(int j = 0; j < imgDots.size(); j++){
            if (currentDot == j) {
                imgDots.get(j).setImageResource(R.drawable.page_dot_sel);
            } else {
                imgDots.get(j).setImageResource(R.drawable.page_dot_nor);
            }
        }
    }

    @Override
    public void onPageChange2(int position) {

        // With more than one ad, the reported position is folded onto the ad count, e.g. position
        // 7 with 3 ads selects dot 1.
        if(advs.size()>1){
            pagePosition = position;
            position = position%advs.size();
            //初始化页卡滑动时候圆点角标
            uploadPageDots(position);
        }else {
            // With one ad or none, the pager is sent back to pagePosition, which init reset to 0.
            pager.setCurrentItem(pagePosition, true);
        }
    }

    private static final int remove = 1111;
    private static final int nextPage = 1112;
    /**
     * Created without a Looper argument, so messages run on the thread that built the view; that
     * is where the fields are read and changed.
     */
    private  Handler loadHander = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case remove:
                    //隐藏广告
                    AdvertisementView.this.setVisibility(View.GONE);
                    break;
                case nextPage://翻页
                    // Advancing needs more than one ad; otherwise the message is dropped, and
                    // nothing further is scheduled until init or myOnResume posts again.
                    if(advs.size()>1) {
                        // Dropping queued advances first keeps a single five-second chain running
                        // even if init or myOnResume posted extras.
                        loadHander.removeMessages(nextPage);
                        // The pre-increment asks the pager for an ever-growing item index rather
                        // than wrapping to 0.
                        pager.setCurrentItem(++pagePosition, true);
                        //5秒后再翻下一页
                        Message nextPageMsg = new Message();
                        nextPageMsg.what = nextPage;
                        loadHander.sendMessageDelayed(nextPageMsg, 1000 * 5);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    /**
     * 恢复自动翻页
     */
    public void myOnResume(){
        // Posts one advance five seconds out; calling it twice without myonPause still leaves a
        // single chain once the first message fires.
        Message msg  = new Message();
        msg.what = nextPage;
        loadHander.sendMessageDelayed(msg, 5000);
    }
    /**
     * 停止自动翻页
     */
    public void myonPause(){
        // Removing the pending advances stops the chain, because each advance schedules the next
        // one only when it runs.
        loadHander.removeMessages(nextPage);
    }
}
