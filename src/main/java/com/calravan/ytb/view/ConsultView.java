/*
 * A LinearLayout panel that inflates a consult layout, scrolls notice texts in a MarqueeView and
 * opens DiagnoseActivity when the bar or any notice is tapped. The context-taking constructor
 * registers a listener with the QingWenZhanData singleton and then calls its isUpdataDate. Each
 * data delivery rebuilds the item list, then either restarts the marquee or only replaces its
 * notices, depending on the iszunhuan flag that myOnResume and myonPause toggle. The listener is
 * removed in onDetachedFromWindow. The unread-count TextView is shared with the MyUnreadMsgCount
 * singleton.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.QingWenZhanData;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.DiagnoseActivity;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsultView extends LinearLayout {
    private static final int DOWNLOADING = 1;
    private Dialog dialogVersion;
    private YTBApplication application;
    private LinearLayout mv_bar1layout;
    private MarqueeView mMarquee1;
    private Context context;
    private View view;
    private TextView messagenum;

    /**
     * True while the host is resumed; it decides whether a new delivery restarts flipping or only
     * swaps the notices.
     */
    private boolean iszunhuan=true;


    private List<String> items = new ArrayList<>();

    public ConsultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /**
     * The context must be an Activity for the application cast below, and a BaseFragmentActivity
     * for the transition call in goActivity.
     */
    public ConsultView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.spoil_the_main_consult, this);
        this.context = context;
        application = (YTBApplication) ((Activity) context).getApplication();
        mv_bar1layout=(LinearLayout)findViewById(R.id.mv_bar1layout);
        mMarquee1 = (MarqueeView) findViewById(R.id.mv_bar1);
        messagenum = (TextView) findViewById(R.id.un_msg);
        mv_bar1layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goActivity(DiagnoseActivity.class);

            }
        });
        mMarquee1.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                goActivity(DiagnoseActivity.class);
            }
        });
        // Field initializers run before this constructor body even though isshuaxin is declared
        // further down, so its false default is applied first and this assignment wins; the same
        // order makes qinWenZhenDataListener non-null when it is registered below.
        isshuaxin=true;
        // Handing over the badge TextView lets the unread-count singleton update it directly;
        // goActivity reads its visibility later.
        MyUnreadMsgCount.getInstance().evaluateMsgCountTV=messagenum;
        QingWenZhanData.getInstance().addListener(qinWenZhenDataListener);
        QingWenZhanData.getInstance().isUpdataDate();

    }
    private boolean isshuaxin=false;
    QingWenZhanData.GetDataCompleteListener qinWenZhenDataListener =new QingWenZhanData.GetDataCompleteListener() {
        @SuppressWarnings("rawtypes")
        @Override
        public void getDataComplete(List list) {
            items.clear();
            for(int x = 0; x < list.size(); x++){
                Map map = (Map) list.get(x);
                // The ""+ concatenation turns any value, a missing key included, into a string
                // before the check; entries whose instatus is "0" keep their text, and every other
                // entry gets "&instatus_false" appended to it.
                if (StringUtil.nonEmpty(""+map.get("instatus")).equals("0")){
                    items.add(StringUtil.nonEmpty(""+map.get("context")));
                }else{
                    items.add(StringUtil.nonEmpty(""+map.get("context"))+"&instatus_false");
                }
            }
            // With no items, the marquee's child views are removed outright so no old notice stays
            // on screen.
            if(items.size()<1){
                mMarquee1.removeAllViews();
            }
            mMarquee1.stopFlipping();
            // While paused only the notice list is replaced, so flipping stays stopped until
            // myOnResume calls start.
            if(iszunhuan){
                mMarquee1.startWithList(items);
            }else{
                mMarquee1.setNotices(items);
            }
        }
    };

    public View getView() {
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 转向界面
     *
     * @param c
     */
    protected void goActivity(Class<?> c) {
        Intent intent = new Intent(context, c);
        // The "num" extra is 1 when the unread badge is visible and 0 otherwise; CLEAR_TOP below
        // closes any activities above an existing DiagnoseActivity in the task.
        if(messagenum.getVisibility()== View.VISIBLE){
            intent.putExtra("num",1);
        }else{
            intent.putExtra("num",0);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);//执行跳转
        ((BaseFragmentActivity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the addListener call in the constructor so the singleton stops delivering
        // data to this detached view.
        QingWenZhanData.getInstance().removeListener(qinWenZhenDataListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
    /**
     * Driven by the host's lifecycle; resuming sets iszunhuan first, so later data deliveries call
     * startWithList again instead of only setting notices.
     */
    public void myOnResume(){
        Log.i("onAttachedToWindow","onAttachedToWindow ");
        iszunhuan=true;
        mMarquee1.start();
    }
    public void myonPause(){
        Log.i("onAttachedToWindow","onDetachedFromWindow == ");
        mMarquee1.stopFlipping();
        iszunhuan=false;

    }
}
