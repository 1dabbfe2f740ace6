/*
 * Base class for the app's fragments. On creation it measures the screen, copies the size into
 * shared Config fields, builds a loading dialog and a request helper, and records the page visit.
 * Subclasses inflate one of two header layouts through initBar or initNavBar, then reach the
 * header views through protected fields or getters. The loading dialog closes by counting finished
 * requests against apiALLCount in closeLoadingDialog, which onError also calls. Other helpers gate
 * logs and toasts on the debug flag, start activities with a transition, add a back-to-top button
 * to a ListView, and pass runtime-permission results to one stored listener.
 */
package com.calravan.ytb.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.SNRequestDataListener;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.ToastAlone;
import com.calravan.ytb.view.BannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Implements SNRequestDataListener so subclasses can receive request results by overriding
 * onCompleteData and onError, both keyed by the whichAPI number.
 */
public class BaseFragment extends Fragment implements SNRequestDataListener {
    /**
     * Callback for passing an event object out of a fragment; nothing in this class calls it, so
     * the meaning of msg is left to the implementer.
     */
    public interface FragmentCallBack {
        void onFragmentEvent(Object msg);
    }

    /**
     * Number of returns closeLoadingDialog waits for before dismissing. With this and
     * apiCurReturnCount both at 0, the first call already dismisses, since 1 >= 0.
     */
    protected int apiALLCount;

    /**
     * Incremented once per closeLoadingDialog call and never reset in this class.
     */
    protected int apiCurReturnCount;

    protected YTBApplication application;
    /**
     * Full-size layout params kept for subclasses; this class does not apply them to any view.
     */
    protected ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 为true时允许弹出调试Toast并输出日志信息
     */
    protected boolean debug = true;

    /**
     * Simple name of the concrete subclass. A subclass HomeFragment logs under "HomeFragment"
     * through the one-argument log helpers.
     */
    protected String tag = this.getClass().getSimpleName();

    /**
     * This field and the header fields below are set by initBar and stay null until it runs.
     */
    protected TextView infor;// 头标题

    protected TextView right_tv;
    protected ImageView right_img;
    protected ImageView rightImg1;
    protected LinearLayout fengexian;
    protected RelativeLayout rl_include_head;
    protected ImageView back;

    /**
     * Only show_Button uses this field, and it is not assigned in this class, so a subclass must
     * set it before show_Button is called.
     */
    protected ImageView fatie;

    /**
     * Created by setToTop and added to the layout passed to it.
     */
    protected ImageView toTop;

    /**
     * Display size in pixels, read in onCreate.
     */
    protected int screenWidth;

    protected int screenHeight;

    /**
     * Measured size of the layout given to setToTop, captured once before its first draw. It
     * places the back-to-top button and is 0 until that pre-draw callback runs.
     */
    protected int layoutW;

    protected int layoutH;

    /**
     * Created in onCreate and not shown by this class; subclasses show it, and closeLoadingDialog
     * dismisses it.
     */
    protected Dialog loadingDialog;

    /**
     * Listener from the latest privilegeManagement call. Each call replaces it, so only the most
     * recent caller gets results in onRequestPermissionsResult.
     */
    private QFHttpInterface.OnRequestPermissionsListener permissionsListener;

    /**
     * This view and the nav views below are set by initNavBar, stay null until it runs, and are
     * exposed through the getters.
     */
    private LinearLayout navRootHeader; //导航条

    private ImageView leftIV; //导航条左侧图标

    private TextView leftTV; //导航条左侧文字

    private TextView titleTV; //导航条中间文字

    private TextView rightTV; //导航条右侧文字

    private ImageView rightIV; //导航条右侧图标

    private LinearLayout lineLL; //导航条底部分割线

    /**
     * Built in onCreate with a Handler bound to the thread running onCreate, which is the main
     * thread.
     */
    protected DataRequestSynchronization serviceApi;

    private TextView tv_infor;

    private ImageView iv_left;

    private ImageView iv_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and reused for every batch of requests.
        loadingDialog = CustomDialog.LineDialog(getActivity());

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        application = (YTBApplication) getActivity().getApplication();
        serviceApi = new DataRequestSynchronization(new Handler(),getActivity());
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Static fields, so they hold the size seen by whichever fragment was created most
        // recently.
        Config.SCREEN_WIDTH = screenWidth;
        Config.SCREEN_HEIGHT = screenHeight;
        ee("curActivity : " + this.getClass().getName());
        // Records the visit under the fully qualified name of the concrete subclass, with null as
        // the second argument.
        InterFace.pageBrowsingRecord(this.getClass().getName(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inflates a header layout with no parent and binds the header fields from it; the caller must
     * add the returned view itself. With no parent, the root's layout_width/height are not applied
     * until the view is added with its own params. Any id missing from the layout leaves its field
     * null.
     */
    public View initBar(int resId, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resId, null);
        rl_include_head = view.findViewById(R.id.rl_include_head);
        back = view.findViewById(R.id.img_back_include_header);
        infor = view.findViewById(R.id.tv_infor_include_header);
        right_img = view.findViewById(R.id.img_rightview_include_header);
        right_tv = view.findViewById(R.id.tv_rightview_include_header);
        rightImg1 = view.findViewById(R.id.right_img_01);
        fengexian = view.findViewById(R.id.fengexian);
        return view;
    }

    /**
     * Works like initBar but takes the inflater from the fragment's activity, so requireNonNull
     * throws if the fragment is detached. Every nav item starts hidden: icons INVISIBLE, so they
     * keep their space, texts GONE, and the title empty. Subclasses then reveal what they need
     * through the getters.
     */
    protected View initNavBar(int resId){
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resId, null);
        navRootHeader = view.findViewById(R.id.base_nav_header);
        leftIV = view.findViewById(R.id.left_iv_btn);
        leftIV.setVisibility(View.INVISIBLE);
        // Once a subclass makes the left icon visible, tapping it finishes the host activity.
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        leftTV = view.findViewById(R.id.left_tv_btn);
        leftTV.setVisibility(View.GONE);

        titleTV = view.findViewById(R.id.title_tv);
        titleTV.setText("");

        rightTV = view.findViewById(R.id.right_tv_btn);
        rightTV.setVisibility(View.GONE);

        rightIV = view.findViewById(R.id.right_iv_btn);
        rightIV.setVisibility(View.INVISIBLE);
        lineLL = view.findViewById(R.id.line);
        return view;
    }

    public LinearLayout getNavRootHeader() {
        return navRootHeader;
    }

    public ImageView getLeftIV() {
        return leftIV;
    }

    public ImageView getRightIV() {
        return rightIV;
    }

    public TextView getLeftTV() {
        return leftTV;
    }

    public TextView getRightTV() {
        return rightTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public LinearLayout getLineLL() {
        return lineLL;
    }

    /**
     * Counts one finished request and dismisses the dialog once the count reaches apiALLCount.
     * With apiALLCount 3, the first two calls leave the dialog up and the third dismisses it;
     * later calls find it not showing and do nothing.
     */
    protected void closeLoadingDialog(){
        apiCurReturnCount++;
        if(apiCurReturnCount>=apiALLCount)
        {
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * 显示Toast
     *
     * @param message
     */
    protected void T(Object message) {
        // Debug-only long toast built from message.toString(), so message must not be null.
        if (debug)
            Toast.makeText(getActivity().getApplicationContext(), message.toString(),
                    Toast.LENGTH_LONG).show();
    }

    /**
     * Each log helper writes only when both this fragment's debug flag and MyLog.DEBUG are true.
     * Overloads taking a tag use it, single-letter ones use this.tag, and doubled-letter ones use
     * MyLog.TAG.
     */
    protected void i(String tag, Object message) {
        if (debug && MyLog.DEBUG) {
            Log.i(tag, message.toString());
        }
    }

    protected void i(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.i(this.tag, message.toString());
        }
    }

    protected void ii(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.i(MyLog.TAG, message.toString());
        }
    }

    protected void e(String tag, Object message) {
        if (debug && MyLog.DEBUG) {
            Log.e(tag, message.toString());
        }
    }

    protected void e(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.e(this.tag, message.toString());
        }
    }

    protected void ee(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.e(MyLog.TAG, message.toString());
        }
    }

    protected void w(String tag, Object message) {
        if (debug && MyLog.DEBUG) {
            Log.w(tag, message.toString());
        }
    }

    protected void w(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.w(this.tag, message.toString());
        }
    }

    protected void ww(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.w(MyLog.TAG, message.toString());
        }
    }

    protected void d(String tag, Object message) {
        if (debug && MyLog.DEBUG) {
            Log.d(tag, message.toString());
        }
    }

    protected void d(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.d(this.tag, message.toString());
        }
    }

    protected void dd(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.d(MyLog.TAG, message.toString());
        }
    }

    protected void v(String tag, Object message) {
        if (debug && MyLog.DEBUG) {
            Log.v(tag, message.toString());
        }
    }

    protected void v(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.v(this.tag, message.toString());
        }
    }

    protected void vv(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.v(MyLog.TAG, message.toString());
        }
    }

    /**
     * Debug level under the fixed tag "SS", with the same two flags.
     */
    protected void ss(Object message) {
        if (debug && MyLog.DEBUG) {
            Log.d("SS", message.toString());
        }
    }

    /**
     * Copies each map entry as a String extra, then starts the activity with the
     * push_left_in/push_left_out transition. Unlike the other Class overloads, it sets no
     * CLEAR_TOP flag.
     */
    public void goActivity(Map<String, String> map, Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        Set<String> keys = map.keySet();
        for (String key : keys) {
            intent.putExtra(key, map.get(key));
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    protected void goActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        // With CLEAR_TOP, if cls is already in the task, the activities above it are cleared
        // rather than stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    protected void goActivity(String name, Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same as the class-only overload, plus the name as a String extra under the key "name".
        intent.putExtra("name", name);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * Starts a caller-built intent unchanged, adding only the transition.
     */
    public void goActivity(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * Empty hooks for subclasses to override; this class does not call them.
     */
    public void onHidden() {
    }

    public void onShow() {
    }

    public void showMsgAlert(Boolean show) {
    }

    public void show_Button() {
        fatie.setVisibility(View.VISIBLE);
    }

    protected void showToast(String msg) {
        // Does nothing when the fragment has no activity.
        if (getActivity() != null)
            ToastAlone.showToast(getActivity().getApplicationContext(), msg,
                    Toast.LENGTH_SHORT);
    }

    /**
     * 底部滑动到返回顶部效果
     *
     * @param listview 目标ListView
     * @param layout   基础Layout,返回顶部按钮会出现在它上面
     */
    public void setToTop(final ListView listview, final RelativeLayout layout) {
        // 返回顶部按钮的尺寸和边距
        int topSize = Config.dp(40);
        // Button size and margin go through Config.dp; the results set the button's params and its
        // placement below.
        int topDistance = Config.dp(20);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(topSize, topSize);
        toTop = new ImageView(getActivity());
        toTop.setImageResource(R.drawable.top);
        toTop.setVisibility(View.GONE);
        // Added as the last child of the RelativeLayout, so it draws above the list.
        layout.addView(toTop);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The button position and visibility are updated only after a fling or drag ends.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Keeps the button topDistance from the right and bottom edges. If
                    // Config.dp(40) is 80 and Config.dp(20) is 40, then with layoutW 720 and
                    // layoutH 1200 the margins are left 600 and top 1080.
                    layoutParams.setMargins(layoutW - topSize - topDistance,
                            layoutH - topSize - topDistance, topDistance, topDistance);
                    toTop.setLayoutParams(layoutParams);
                    toTop.setVisibility(View.GONE);
                    // Shown only once the estimated scroll passes one layout height. With layoutH
                    // 1200, first visible position 10, row height 150 and first row top -30, the
                    // estimate is 30 + 1500 = 1530, so the button appears.
                    if (getListViewScrollHeight(listview) > layoutH) {
                        toTop.setVisibility(View.VISIBLE);
                    } else {
                        toTop.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            // Estimates the scrolled distance as the hidden part of the first visible row plus the
            // rows above it. It assumes every row has that row's height and returns 0 when the
            // list has no children.
            private int getListViewScrollHeight(ListView pLv) {
                int childHeights = 0;
                View firstView = listview.getChildAt(0);
                if (firstView != null) {
                    int firstItem = listview.getFirstVisiblePosition();
                    childHeights = -firstView.getTop() + firstItem
                            * firstView.getHeight();
                }
                return childHeights;
            }
        });
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, when measurement is done but before the first draw. It then
                // unregisters itself, so a later resize does not update layoutW/layoutH; returning
                // true lets the draw proceed.
                layoutW = layout.getMeasuredWidth();
                layoutH = layout.getMeasuredHeight();
                layout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        toTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the button at once; the idle check decides again when scrolling next
                // stops.
                listview.smoothScrollToPosition(0);
                toTop.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 使用前需要在mainfest.xml中注册权限
     *
     * @param permission      权限
     * @param requestCode     请求码
     * @param curSdkInt       当前进行版本控制的版本号，如果为0则默认为Android 6.0版本
     * @param permissionsLis  请求完权限后的回调
     */
    protected void privilegeManagement(String[] permission, int requestCode, int curSdkInt, QFHttpInterface.OnRequestPermissionsListener permissionsLis) {
        // Stored before any branch, so both the immediate callback and a later
        // onRequestPermissionsResult reach it.
        this.permissionsListener = permissionsLis;
        // Runtime checks run only at or above this API level; 0 selects Build.VERSION_CODES.M.
        // With curSdkInt 29, a device on API 28 skips the checks and reports granted.
        int sdkInt = Build.VERSION_CODES.M;
        if (curSdkInt != 0) {
            sdkInt = curSdkInt;
        }
        if (android.os.Build.VERSION.SDK_INT >= sdkInt) {
            List<String> myPermission = new ArrayList<>();
            // Collects only permissions not yet granted. Asking for CAMERA and RECORD_AUDIO with
            // CAMERA already granted requests only RECORD_AUDIO.
            for (String p : permission) {
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this.getActivity(), p)) {
                    myPermission.add(p);
                }
            }
            MyLog.i("checkSelfPermission", "myPermission" + myPermission);
            /**
             * 判断有无相应权限，没有的全部一起申请
             */
            if (myPermission.size() > 0) {
                String[] permissionString = myPermission.toArray(new String[]{});
                MyLog.i("checkSelfPermission", "permissionString" + permissionString);
                // The result arrives later through the permission-result callback; this call
                // returns at once.
                ActivityCompat.requestPermissions(this.getActivity(), permissionString, requestCode);
            } else {
                if (permissionsListener != null) {
                    // Everything is already granted, so success is reported at once under the
                    // first requested name; permission must be non-empty, or permission[0] throws.
                    permissionsListener.onRequestPermissions(requestCode, permission[0], PackageManager.PERMISSION_GRANTED);
                }
            }
        } else {
            if (permissionsListener != null) {
                // Below the threshold level, the permissions are reported as granted without
                // checking.
                permissionsListener.onRequestPermissions(requestCode, permission[0], PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards a result to the stored listener, combining all grantResults through
        // BaseActivity.requestResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果数组为空
        if (permissionsListener != null && permissions.length > 0 && grantResults.length > 0) {
            // The first permission is passed on with a denied result if any of the request was denied.
            permissionsListener.onRequestPermissions(requestCode, permissions[0], BaseActivity.requestResult(grantResults));
        }
    }

    private int getStatusBarHeight() {
        if (getActivity() == null) {
            return 0;
        }
        // Looks up the platform dimen status_bar_height by name; getIdentifier returns 0 when it
        // is absent, which yields height 0, as does a detached fragment.
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 旧版请求（CommunityApi）的结果，子类按 whichAPI 处理
     */
    @Override
    public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
    }

    /**
     * 旧版请求失败
     */
    @Override
    public void onError(Exception e, int whichAPI) {
        // A failed request still counts as a return, so the dialog can close once the other
        // requests finish.
        closeLoadingDialog();
    }

    /**
     * 广告轮播，作为列表的头部
     */
    protected BannerView getBannerView(List<Object> adverList) {
        // Builds a new banner on every call and hands the list to addDate; the caller adds the
        // view itself.
        BannerView bannerView = new BannerView(getActivity());
        bannerView.addDate(adverList);
        return bannerView;
    }
}
