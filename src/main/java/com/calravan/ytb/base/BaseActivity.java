/*
 * Base activity for the app. onCreate registers the activity with ActivityTaskManager, builds a
 * loading dialog and a DataRequestSynchronization bound to this as its listener, records screen
 * metrics in Config, and logs a page visit. Subclasses build a title bar with initBar or
 * initNavBar, navigate with the goActivity/finishAnim helpers, which add slide transitions, and
 * count request completions through closeLoadingDialog. It also centralises runtime-permission
 * requests. A single stored listener receives either an immediate granted callback or the result
 * forwarded from onRequestPermissionsResult. getResources is overridden so system font scaling
 * never applies.
 */
package com.calravan.ytb.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.SNRequestDataListener;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.ActivityTaskManager;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Activity的基类
 */
public class BaseActivity extends Activity implements SNRequestDataListener {
    /**
     * Runtime class name, so each subclass gets its own log tag without overriding.
     */
    protected String tag = getClass().getSimpleName();
    public DataRequestSynchronization serviceApi;        //服务器交互管理API
    protected YTBApplication application;
    protected ImageView back;
    protected TextView infor;
    protected TextView right_tv;
    protected TextView header_text;//头部标题
    protected ImageView right_img;
    protected ImageView rightImg1;
    protected RelativeLayout rl_include_head;
    protected LinearLayout fengexian;
    //螺旋进度条
    protected Dialog loadingDialog;
    /**
     * Counters for closeLoadingDialog. Subclasses set apiALLCount to the number of requests in
     * flight. Each completion increments apiCurReturnCount, and the dialog is dismissed once the
     * count is reached. Nothing in this class resets either counter.
     */
    protected int apiCurReturnCount;
    protected int apiALLCount;

    //用于列表滚动“置顶”处理
    protected int screenWidth;
    protected int screenHeight;
    protected ImageView toTop;
    /**
     * Measured size of the list's root layout, filled in by the pre-draw listener in setToTop. It
     * is used to place the to-top button and to decide when to show it.
     */
    protected int layoutW;
    protected int layoutH;

    //设置自动填充属性
    protected ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Entries are keyed by class name, and onDestroy removes the entry under that same key.
        ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);

        loadingDialog = CustomDialog.LineDialog(BaseActivity.this);
        application = (YTBApplication) getApplication();
        serviceApi = new DataRequestSynchronization(new Handler(), this);

        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Screen metrics are copied into static Config fields so code without an Activity
        // reference can size views. Config.dp in setToTop presumably depends on DENSITY.
        Config.SCREEN_WIDTH = screenWidth;
        Config.SCREEN_HEIGHT = screenHeight;
        // This goes through the overridden getResources below, which resets the configuration
        // before returning.
        Config.DENSITY = getResources().getDisplayMetrics().density;
        // super.onCreate runs after the helpers above are built, so subclass code running after
        // super.onCreate can already use serviceApi, loadingDialog and the screen size.
        super.onCreate(savedInstanceState);

        InterFace.pageBrowsingRecord(getClass().getName(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 得到头部的标题
     *
     * @param inflateId
     * @return
     */
    public View initBar(int inflateId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the caller must add the returned view to its own layout.
        // Layout params from the XML root are not applied until then.
        View view = inflater.inflate(inflateId, null);

        rl_include_head = (RelativeLayout) view.findViewById(R.id.rl_include_head);

        back = (ImageView) view.findViewById(R.id.img_back_include_header);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back button here finishes without the slide-out transition, unlike
                // initNavBar's left button.
                BaseActivity.this.finish();
            }
        });
        infor = (TextView) view.findViewById(R.id.tv_infor_include_header);
        header_text = (TextView) view.findViewById(R.id.img_back_include_header_text);
        right_img = (ImageView) view.findViewById(R.id.img_rightview_include_header);
        rightImg1 = (ImageView) view.findViewById(R.id.right_img_01);
        right_tv = (TextView) view.findViewById(R.id.tv_rightview_include_header);

        // On Lollipop and later, the status bar is tinted the same blue as the header so the two
        // read as one bar.
        rl_include_head.setBackgroundColor(getResources().getColor(R.color.head_back_blue));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        }
        return view;
    }


    private LinearLayout navRootHeader;
    private ImageView leftIV;
    private TextView leftTV;
    private TextView titleTV;
    private TextView rightTV;
    private ImageView rightIV;
    private LinearLayout lineLL;

    /**
     * White variant of the header. Optional controls start hidden: left and right text GONE, right
     * icon INVISIBLE so it still keeps its space. The title starts empty. Subclasses reveal what
     * they need through the getters at the end of the class.
     */
    protected View initNavBar(int inflateId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(inflateId, null);

        navRootHeader = view.findViewById(R.id.base_nav_header);
        leftIV = view.findViewById(R.id.left_iv_btn);
        leftIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BaseActivity.this.finishAnim();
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            // A white status bar needs dark icons, so LIGHT_STATUS_BAR is set here. This call
            // replaces every other system-UI flag on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        return view;
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorId 颜色Id
     */
    public void setStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), colorId, null));
        }
    }

    public void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置状态栏字体黑白
     *
     * @param isDark true为白字，false为黑字
     */
    public void setTextColor(boolean isDark) {
        // setSystemUiVisibility replaces the whole flag set, so either branch clears the
        // light-status-bar flag set by initNavBar unless it is included again. true omits
        // LIGHT_STATUS_BAR, which gives light icons. false includes it, which gives dark icons.
        View decorView = getWindow().getDecorView();
        if (isDark) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    /**
     * 关闭进度条
     */
    protected void closeLoadingDialog() {
        // Every completion counts, including errors routed through onError. Example: with
        // apiALLCount = 3, the dialog stays up through two calls and is dismissed on the third.
        apiCurReturnCount++;
        if (apiCurReturnCount >= apiALLCount) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }


    public void goActivity(Intent intent) {
        // CLEAR_TOP is applied only by this overload and the Class overload. The map-based
        // overloads launch without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }


    /**
     * activity之间跳转
     */
    public void goActivity(Intent intent, int flag) {
        startActivityForResult(intent, flag);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * activity之间跳转
     *
     * @param goal 目标
     */
    protected void goActivity(Class<?> goal) {
        Intent intent = new Intent(BaseActivity.this, goal);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * activity之间跳转
     *
     * @param goal 目标
     */
    public void goActivity(HashMap<String, String> map, Class<?> goal) {
        Intent intent = new Intent(BaseActivity.this, goal);

        // Every entry becomes a String extra on the intent, so the target reads them with
        // getStringExtra.
        Iterator<Entry<String, String>> item = map.entrySet().iterator();

        while (item.hasNext()) {
            Entry<String, String> entry = item.next();
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * activity之间跳转
     *
     * @param goal        目标
     * @param requestCode 请求码
     */
    public void goActivity(Map<String, String> map, Class<?> goal, int requestCode) {
        Intent intent = new Intent(BaseActivity.this, goal);

        Iterator<Entry<String, String>> item = map.entrySet().iterator();

        while (item.hasNext()) {
            Entry<String, String> entry = item.next();
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 带动画结束当前界面
     */
    protected void finishAnim() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 带动画结束当前界面
     */
    protected void finishAnim(Intent intent, int finishFlag) {
        // Launches the next screen for a result and immediately finishes this one, using the
        // backward slide animation rather than the forward one.
        startActivityForResult(intent, finishFlag);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public static void goActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void finishAnim(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    protected void onBackKey() {
        // While the loading dialog is showing, the first back press only dismisses it. A second
        // press then leaves with the slide-out animation.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            finishAnim();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so it goes through onBackKey. Other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示短提示
     *
     * @param str 需要显示的字符串
     */
    public void showToast(String str) {
        Toast.makeText(BaseActivity.this.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    protected void ii(Object msg) {
        MyLog.i(MyLog.TAG, msg);
    }

    protected void ee(Object msg) {
        MyLog.e(MyLog.TAG, msg);
    }

    protected void showToastLong(String str) {
        Toast.makeText(BaseActivity.this.getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    /**
     * @param id 要显示的字符串id值
     */
    protected void showToast(int id) {
        Toast.makeText(BaseActivity.this.getApplicationContext(), getResources().getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置列表页是否有“置顶”按钮
     *
     * @param listview     列表
     * @param rl_root_body 列表所在的根布局
     */
    public void setToTop(ListView listview, RelativeLayout rl_root_body) {
        // Button is 40dp square and inset 20dp from the right and bottom of the root layout.
        int toTopImgSize = Config.dp(40);//w、h
        int toTopImgRightBottom = Config.dp(20);//距右、距下
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toTopImgSize, toTopImgSize);
        toTop = new ImageView(BaseActivity.this);
        toTop.setImageResource(R.drawable.top);
        toTop.setVisibility(View.GONE);
        rl_root_body.addView(toTop);
        //设置“置顶”显示/隐藏监听器
        listview.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Position and visibility are recomputed only when scrolling stops
                // (SCROLL_STATE_IDLE), not on every scroll frame.
                if (0 == scrollState) {

                    // The left and top margins place the button at the bottom-right corner, using
                    // layoutW and layoutH captured by the pre-draw listener.
                    layoutParams.setMargins(layoutW - toTopImgSize - toTopImgRightBottom, layoutH - toTopImgSize - toTopImgRightBottom, toTopImgRightBottom, toTopImgRightBottom);
                    toTop.setLayoutParams(layoutParams);
                    toTop.setVisibility(View.GONE);
                    // The button appears only once the estimated scrolled distance exceeds one
                    // full layout height.
                    if (getListViewScrollHeight(listview) > layoutH)
                        toTop.setVisibility(View.VISIBLE);
                    else toTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }

            private int getListViewScrollHeight(ListView listview) {
                int height = 0;
                View v = listview.getChildAt(0);//获取第一个可视View
                if (v != null) {
                    int firstVisiblePosition = listview.getFirstVisiblePosition();//屏幕可视的第一个View对应的列表的下标
                    int top = -v.getTop();//顶部距离屏幕顶端的距离
                    // The estimate assumes every row is as tall as the first visible one. Example:
                    // first visible index 5, row height 100, row top at -30 gives 5*100+30 = 530
                    // px scrolled.
                    height = firstVisiblePosition * v.getHeight() + top;
                }
                return height;
            }
        });
        //获取列表的实际宽高
        ViewTreeObserver vto = rl_root_body.getViewTreeObserver();
        vto.addOnPreDrawListener(new OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Measured once, just before the first draw, when sizes are known. The listener
                // then removes itself, so later layout changes are not picked up.
                layoutW = rl_root_body.getMeasuredWidth();
                layoutH = rl_root_body.getMeasuredHeight();

                ViewTreeObserver vto = rl_root_body.getViewTreeObserver();
                vto.removeOnPreDrawListener(this);
                return true;
            }
        });
        //“置顶”监听器，用于滚动置顶
        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides right away rather than waiting for the scroll to settle at the
                // top.
                listview.smoothScrollToPosition(0);
                toTop.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens after super.onDestroy, under the same class-name key used in onCreate.
        ActivityTaskManager.getInstance().removeActivity(BaseActivity.this.getClass().getName());
    }

    /**
     * 重写这个方法，避免字体因系统的字体大小改变而改变
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Every call resets the shared Resources to a default Configuration, which brings font
        // scale back to 1.0. Text sizes then ignore the system font setting.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 权限请求结果回调
     */
    private QFHttpInterface.OnRequestPermissionsListener permissionsListener;

    /**
     * 权限检测
     *
     * @param permissions     权限数组
     * @param requestCode     请求码
     * @param sdkVersion      需要检测权限的最低SDK版本，0表示6.0
     * @param permissionsIntf 回调接口
     */
    protected void privilegeManagement(String[] permissions, final int requestCode, int sdkVersion, QFHttpInterface.OnRequestPermissionsListener permissionsIntf) {
        // Only one listener is held. A second call before the system returns a result replaces it,
        // and the earlier caller gets no callback.
        permissionsListener = permissionsIntf;
        //判断当前手机SDK的版本
        int sdkP = sdkVersion == 0 ? Build.VERSION_CODES.M : sdkVersion;
        if (Build.VERSION.SDK_INT >= sdkP) {
            List<String> myPermission = new ArrayList<>();
            for (String anArr : permissions) {
                if (ActivityCompat.checkSelfPermission(this, anArr) != PackageManager.PERMISSION_GRANTED) {
                    myPermission.add(anArr);
                }
            }
            MyLog.i("checkSelfPermission", "myPermission" + myPermission);
            // Only permissions not yet granted are requested. The answer arrives asynchronously in
            // onRequestPermissionsResult.
            if (myPermission.size() > 0) {
                //转换成String[]
                String[] permissionString = myPermission.toArray(new String[myPermission.size()]);
                MyLog.i("checkSelfPermission", "permissionString" + permissionString);
                ActivityCompat.requestPermissions(this, permissionString, requestCode);
            } else {
                // Result 0 is PERMISSION_GRANTED, reported against the first permission in the
                // array.
                if (permissionsListener != null)
                    permissionsListener.onRequestPermissions(requestCode, permissions[0], 0);
            }
        } else {
            if (permissionsListener != null) permissionsListener.onRequestPermissions(requestCode, permissions[0], 0);
        }
    }

    /**
     * 权限检测
     *
     * @param request         权限
     * @param requestCode     requstCode用来标识请求
     * @param msg             提示信息（未使用）
     * @param permissionsIntf 回调接口
     */
    protected void privilegeManagement(String request, final int requestCode, String msg, QFHttpInterface.OnRequestPermissionsListener permissionsIntf) {
        permissionsListener = permissionsIntf;
        //判断此权限系统是否已经授权了
        if (ActivityCompat.checkSelfPermission(this, request) != PackageManager.PERMISSION_GRANTED) {
            List<String> myPermission = new ArrayList<>();
            myPermission.add(request);
            String[] permissionString = myPermission.toArray(new String[myPermission.size()]);
            ActivityCompat.requestPermissions(this, permissionString, requestCode);
        } else {
            if (permissionsListener != null) permissionsListener.onRequestPermissions(requestCode, request, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays, which the system can deliver when a request is interrupted, are not
        // forwarded.
        if (permissionsListener != null && permissions.length > 0 && grantResults.length > 0) {
            // The first permission is forwarded with a denied result if any of the request was denied.
            permissionsListener.onRequestPermissions(requestCode, permissions[0], requestResult(grantResults));
        }
    }

    /** A request's result: the first denied result among its permissions, else granted. */
    static int requestResult(int[] grantResults) {
        // Example: {0, -1, 0} returns -1 (PERMISSION_DENIED). An empty array returns granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return grantResult;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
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
        closeLoadingDialog();
    }
}
