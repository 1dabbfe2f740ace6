package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.bottomBtnBarView.BarBtnView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;

/**
 * Bottom tab bar for the shop; reports taps through OnClockBlack and highlights the selected tab
 * in showFragment.
 */
public class ShoppingMainBottomBtnView extends LinearLayout {
    
    public interface OnClockBlack {
        public void clockBlack(int index);
    }
    private OnClockBlack clockBlack;
    public void setClockBlack(OnClockBlack clockBlack) {
        this.clockBlack = clockBlack;
    }
    public OnClockBlack getClockBlack() {
        return clockBlack;
    }
    
    /**1分类 2消息 3回宠医客 4购物车 5我的**/
    private int tempIndex = 0;
    private Context context;
    private BarBtnView view1;
    private BarBtnView view2;
    private BarBtnView view3;
    private BarBtnView view4;
    private BarBtnView view5;

    private YTBApplication application;

    /**
     * Captured once at construction; later login changes are not seen by showFragment's check.
     */
    private String loginUserNo = "";

    private DataRequestSynchronization serviceApi;

    public ShoppingMainBottomBtnView(Context context) {
        super(context);
        init(context);
    }

    public ShoppingMainBottomBtnView(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShoppingMainBottomBtnView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        init(context);
    }
    
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_shopping_bottom_btn, this);
        this.context = context;

        // Application and user are read only when the view sits in an Activity; otherwise
        // application stays null and tapping tab 2 would throw.
        if (context instanceof Activity) {

            this.application = ((YTBApplication) ((Activity) context).getApplication());

            if (application != null && application.getPersonalInfo() != null) {
                this.loginUserNo = application.getPersonalInfo().getNo();
            }

        }

        this.serviceApi = new DataRequestSynchronization(new Handler(), this.context);

        Bitmap categoryIcon= BitmapFactory.decodeResource(getResources(), R.drawable.classification);
        Bitmap chongyikeIcon= BitmapFactory.decodeResource(getResources(), R.drawable.chongyikeback);
        Bitmap messageIcon = BitmapFactory.decodeResource(getResources(), R.drawable.message);
        Bitmap cartIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shoppingcart);
        Bitmap mineIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mine);
        Bitmap categoryIconOn= BitmapFactory.decodeResource(getResources(), R.drawable.classificationback_on);
        Bitmap chongyikeIconOn= BitmapFactory.decodeResource(getResources(), R.drawable.chongyikeback);
        Bitmap messageIconOn= BitmapFactory.decodeResource(getResources(), R.drawable.message_on);
        Bitmap cartIconOn= BitmapFactory.decodeResource(getResources(), R.drawable.shoppingcart_on);
        Bitmap mineIconOn= BitmapFactory.decodeResource(getResources(), R.drawable.mine_on);
        
        view1 = (BarBtnView) findViewById(R.id.view1);
        view1.setOnClickListener(myOnClock);
        float density = Config.DENSITY;
        // The -4dp top offset pulls each title up toward its icon; Config.DENSITY converts dp to
        // pixels, e.g. -4 × 3.0 gives -12 px.
        view1.setTitleSeparate(0, (int) (-4 * density), 0, 0);
        view1.setImage(categoryIcon, null, categoryIconOn);
        view1.setTitle("分类", null, null);
        view1.setTitleColor(R.color.text, 0, R.color.red);
        // showViewType(2) marks the selected look and 0 the normal look; category starts selected
        // to match the activity's first tab.
        view1.showViewType(2);
        
        view2 = (BarBtnView) findViewById(R.id.view2);
        view2.setOnClickListener(myOnClock);
        view2.setTitleSeparate(0, (int) (-4 * density), 0, 0);
        view2.setImage(messageIcon, null, messageIconOn);
        view2.setTitle("消息", null, null);
        view2.setTitleColor(R.color.text, 0, R.color.red);
        view2.showViewType(0);
        
        view3 = (BarBtnView) findViewById(R.id.view3);
        view3.setOnClickListener(myOnClock);
        view3.setTitleSeparate(0, (int) (-4 * density), 0, 0);
        view3.setImage(chongyikeIcon, null, chongyikeIconOn);
        view3.setTitle("回宠医客", null, null);
        view3.setTitleColor(R.color.text, 0, R.color.red);
        view3.showViewType(0);
        // Tab 3 is hidden, so its finish action is normally unreachable from the bar.
        view3.setVisibility(View.GONE);
        
        view4 = (BarBtnView) findViewById(R.id.view4);
        view4.setOnClickListener(myOnClock);
        view4.setTitleSeparate(0, (int) (-4 * density), 0, 0);
        view4.setImage(cartIcon, null, cartIconOn);
        view4.setTitle("购物车", null, null);
        view4.setTitleColor(R.color.text, 0, R.color.red);
        view4.showViewType(0);
        
        view5 = (BarBtnView) findViewById(R.id.view5);
        view5.setOnClickListener(myOnClock);
        view5.setTitleSeparate(0, (int) (-4 * density), 0, 0);
        view5.setImage(mineIcon, null, mineIconOn);
        view5.setTitle("我的", null, null);
        view5.setTitleColor(R.color.text, 0, R.color.red);
        view5.showViewType(0);
        
        
        //刚初始化UI加载以保存好的数据显示出来
        MyUnreadMsgCount.getInstance().shopUnreadTV1 = view2.badgeValueTV;
        MyUnreadMsgCount.getInstance().shopUnreadTV3 = view4.badgeValueTV;
        
		// Shows any message count already held by the shared counter as soon as the bar is built.
		if (MyUnreadMsgCount.getInstance().shopMsgCount > 0) {
			MyUnreadMsgCount.getInstance().shopUnreadTV1.setVisibility(View.VISIBLE);
			MyUnreadMsgCount.getInstance().shopUnreadTV1.setText(String.valueOf(MyUnreadMsgCount.getInstance().shopMsgCount));
		}else {
			MyUnreadMsgCount.getInstance().shopUnreadTV1.setVisibility(View.GONE);
		}
		
    }

    private final View.OnClickListener myOnClock = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view1:       //分类
                    if (clockBlack != null) {
                        clockBlack.clockBlack(1);
                    }
                    break;
                case R.id.view2:         //消息
                    // A user with status "0" gets an authentication broadcast instead of the
                    // message tab; a null status would throw here.
                    if(application.getPersonalInfo().getStatue().equals("0")){
                        Intent intent = new Intent();
                        intent.setAction("com.huyi.cyk.activity.authentication");
                        context.sendBroadcast(intent);
                        return;
                    }else {
                        if (clockBlack != null) {
                            clockBlack.clockBlack(2);
                        }
                    }

                    break;
                case R.id.view3:          //回宠医客
                    if (clockBlack != null) {
                        clockBlack.clockBlack(3);
                    }
                    break;
				case R.id.view4:       //购物车
					if (clockBlack != null) {
						clockBlack.clockBlack(4);
					}
					break;
                case R.id.view5:
                    if (clockBlack != null) {
                        clockBlack.clockBlack(5);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    

    /**1分类 2消息 3回宠医客 4购物车 5我的**/
    public void showFragment(int index) {
        // Repeated selection is ignored so the highlight isn't redrawn.
        if (index == tempIndex) {
            return;
        }
        // tempIndex is updated before the login check, so a rejected index is still treated as
        // current and a repeat call won't show the toast again.
        tempIndex = index;

        if (StringUtil.checkNull(this.loginUserNo)) {
            showToast("没有用户信息，请重新登录");
            return;
        }

        view1.showViewType(0);
        view2.showViewType(0);
        view3.showViewType(0);
        view4.showViewType(0);
        view5.showViewType(0);
        
        // Index 3 matches no case, so every tab is left unselected.
        switch (index) {
            case 1:
                view1.showViewType(2);
                break;
            case 2:
                view2.showViewType(2);
                break;
            case 4:
                view4.showViewType(2);
                break;
            case 5:
                view5.showViewType(2);
                break;

        }
        
    }


    private void showToast(String content) {
        if (this.context != null) {
            Toast.makeText(this.context, content, Toast.LENGTH_SHORT).show();
        }
    }

}
