/*
 * Base activity for fragment screens. onCreate registers the instance with ActivityTaskManager
 * under its class name, publishes screen size and density into Config, builds the loading dialog
 * and request helper, and records a page visit; onDestroy removes the registration. The header
 * helpers inflate a bar layout, store its views in fields and color the status bar, and subclasses
 * then work through those fields; the nav getters return null until initNavBar has run. Start and
 * finish methods pair each transition with slide animations, and the back key goes to onBackKey
 * unless toBackStack is set. closeLoadingDialog counts replies against apiALLCount, and
 * privilegeManagement keeps a listener that onRequestPermissionsResult calls later.
 */
package com.calravan.ytb.base;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.ActivityTaskManager;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set in onCreate, so it is null before that.
     */
    protected YTBApplication application;
    //网络接口
    protected DataRequestSynchronization serviceApi;

    protected ImageView back;
    protected TextView infor;
    protected ImageView right_img;
    // 发布按钮
    protected ImageView fatie;
    // 置顶按钮
    protected ImageView toTop;
    // 自定义标题bar 右侧图片
    protected ImageView rightImg1;
    // 自定义标题bar 右侧文字
    protected TextView right_tv;
    protected RelativeLayout rl_include_head;
    protected LinearLayout fengexian;
    /**
     * Pixel size of the default display, read once in onCreate.
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Measured size of the layout passed to setToTop, filled by its pre-draw listener; both stay 0
     * until that layout is first drawn.
     */
    protected int layoutW;
    protected int layoutH;

    // 给多个Api 接口是服务的，计数 处理
    // 判断所有来自服务器的数据是否都已经接受完 ,如果都已接受完数据，则关闭加载对话框
    protected int apiCurReturnCount;
    /**
     * closeLoadingDialog compares apiCurReturnCount against this with >=, so a value of 0 lets the
     * very first reply dismiss the dialog.
     */
    protected int apiALLCount;
    /**
     * When false, onKeyDown sends the back key to onBackKey and consumes it; when true the default
     * back handling runs.
     */
    protected boolean toBackStack = false;

    protected ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = this.getClass().getSimpleName();
    protected String tag = TAG;

    /**
     * Kept from the latest privilegeManagement call so onRequestPermissionsResult can reach it; a
     * later call replaces it.
     */
    private QFHttpInterface.OnRequestPermissionsListener permissionsListener;

    // 方向
    protected static final int TOP = 2, LEFT = 1, RIGHT = 3, BOTTOM = 4;
    // 滑动方向
    protected static final int RIGHT_TO_LEFT = 2, LEFT_TO_RIGHT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every field is filled before super.onCreate, so any work that super.onCreate starts
        // already sees the dialog, serviceApi and the screen fields. Registration is keyed by
        // class name, the same key onDestroy removes.
        ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        loadingDialog = CustomDialog.LineDialog(this);
        application = (YTBApplication) getApplication();
        serviceApi = new DataRequestSynchronization(new Handler(), this);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Config holds static values, so each activity created overwrites them with the current
        // display size.
        Config.SCREEN_WIDTH = screenWidth;
        Config.SCREEN_HEIGHT = screenHeight;
        Config.DENSITY = getResources().getDisplayMetrics().density;
        super.onCreate(savedInstanceState);
        InterFace.pageBrowsingRecord(this.getClass().getName(), null);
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
     * Inflates with no parent, so the caller must attach the returned view; any id missing from
     * the layout leaves its field null. On API 21 and up translucent status is cleared and system
     * bar backgrounds are enabled, which setStatusBarColor needs before head_back_blue shows.
     */
    public View initBar(int id) {
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View head_view = inflate.inflate(id, null);
        back = head_view.findViewById(R.id.img_back_include_header);
        infor = head_view.findViewById(R.id.tv_infor_include_header);
        right_img = head_view.findViewById(R.id.img_rightview_include_header);
        rightImg1 = head_view.findViewById(R.id.right_img_01);
        right_tv = head_view.findViewById(R.id.tv_rightview_include_header);
        rl_include_head = head_view.findViewById(R.id.rl_include_head);
        fengexian = head_view.findViewById(R.id.fengexian);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(),
                    R.color.head_back_blue, null));
        }
        return head_view;
    }

    /**
     * Root of the nav header, set by initNavBar.
     */
    private LinearLayout navRootHeader;

    /**
     * 初始化自定义导航栏
     *
     * @param resource 布局资源id
     * @return 返回创建的view
     */
    protected View initNavBar(int resource) {
        // Inflates without a parent like initBar; the layout must contain each nav id, because the
        // left and right views are used at once and a missing one throws NullPointerException.
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflate.inflate(resource, null);
        navRootHeader = (LinearLayout) headView.findViewById(R.id.base_nav_header);
        leftIV = (ImageView) headView.findViewById(R.id.left_iv_btn);
        // The left button closes the screen with the same slide that onBackKey uses.
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnim();
            }
        });

        leftTV = (TextView) headView.findViewById(R.id.left_tv_btn);
        leftTV.setVisibility(View.GONE);
        titleTV = (TextView) headView.findViewById(R.id.title_tv);
        titleTV.setText("");
        rightTV = (TextView) headView.findViewById(R.id.right_tv_btn);
        rightTV.setVisibility(View.GONE);
        rightIV = (ImageView) headView.findViewById(R.id.right_iv_btn);
        // INVISIBLE keeps the right image's space in the row, while the left and right text views
        // are GONE and take none.
        rightIV.setVisibility(View.INVISIBLE);

        bottomLine = (LinearLayout) headView.findViewById(R.id.line);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // White bar with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons; that flag acts from
            // API 23, and setSystemUiVisibility replaces every flag set before.
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        return headView;
    }

    /**
     * Nav views filled by initNavBar and exposed by the getters below, each null until it has run.
     */
    private ImageView leftIV;
    private ImageView rightIV;
    private TextView leftTV;
    private TextView rightTV;
    private TextView titleTV;
    private LinearLayout bottomLine;

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int colorId) {
        // colorId is a color resource id, not a color value. The layout flags let content draw
        // under the status bar, and because the whole flag set is replaced, a light status bar
        // flag set earlier is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), colorId, null));
        }

    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passing the same flag as mask sets only that bit and leaves the other window flags
            // as they were.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置状态栏文字颜色
     *
     * @param isDarkColor true-白色，false-黑色
     */
    public void setTextColor(boolean isDarkColor) {
        // Each branch replaces the whole flag set: true leaves out the light flag so icons turn
        // light, false adds it and also drops LAYOUT_STABLE.
        View decor = getWindow().getDecorView();
        if (isDarkColor) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes by class name, matching the key used in onCreate.
        ActivityTaskManager.getInstance().removeActivity(getClass().getName());
    }

    /**
     * Call once per finished request. Example with apiALLCount 3: the first two calls leave the
     * dialog open, the third reaches 3 and dismisses it. Nothing here resets the counter, so a new
     * batch needs it set back to 0 first.
     */
    protected void closeLoadingDialog() {
        apiCurReturnCount++;
        // 确保在所有的接口数据回调中之后，对dialog 进行回调
        if (apiCurReturnCount >= apiALLCount) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Built in onCreate by CustomDialog.LineDialog; closeLoadingDialog and onBackKey dismiss it.
     */
    public Dialog loadingDialog;
    public Dialog resumeImportDialog;

    /**
     * Shows a long toast only while debug is true; msg must not be null, since toString is called
     * on it.
     */
    protected void T(Object msg) {
        if (debug)
            Toast.makeText(this.getApplicationContext(), msg.toString(),
                    Toast.LENGTH_LONG).show();
    }

    /**
     * Defaults to true; the log helpers below also need MyLog.DEBUG.
     */
    protected boolean debug = true;

    /**
     * Logs only when both debug and MyLog.DEBUG are true; the other level helpers below follow the
     * same check.
     */
    protected void i(String tag, Object msg) {
        if (debug) {
            if (MyLog.DEBUG) {
                Log.i(tag, msg.toString());
            }
        }
    }

    /**
     * One-argument forms log under TAG, the double-letter forms under MyLog.TAG.
     */
    protected void i(Object msg) {
        i(TAG, msg);
    }

    protected void ii(Object msg) {
        i(MyLog.TAG, msg);
    }

    protected void e(String tag, Object msg) {
        if (debug) {
            if (MyLog.DEBUG) {
                Log.e(tag, msg.toString());
            }
        }
    }

    protected void e(Object msg) {
        e(TAG, msg);
    }

    protected void ee(Object msg) {
        e(MyLog.TAG, msg);
    }

    protected void w(String tag, Object msg) {
        if (debug) {
            if (MyLog.DEBUG) {
                Log.w(tag, msg.toString());
            }
        }
    }

    protected void w(Object msg) {
        w(TAG, msg);
    }

    protected void ww(Object msg) {
        w(MyLog.TAG, msg);
    }

    protected void d(String tag, Object msg) {
        if (debug) {
            if (MyLog.DEBUG) {
                Log.d(tag, msg.toString());
            }
        }
    }

    protected void d(Object msg) {
        d(TAG, msg);
    }

    protected void dd(Object msg) {
        d(MyLog.TAG, msg);
    }

    protected void v(String tag, Object msg) {
        if (debug) {
            if (MyLog.DEBUG) {
                Log.v(tag, msg.toString());
            }
        }
    }

    protected void v(Object msg) {
        v(TAG, msg);
    }

    protected void vv(Object msg) {
        v(MyLog.TAG, msg);
    }

    /**
     * Debug-level log under the fixed tag SS.
     */
    protected void ss(Object msg) {
        d("SS", msg);
    }

    /**
     * Starts the intent as given, adding no flags, with the push_left animation pair.
     */
    protected void goActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void goActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // With FLAG_ACTIVITY_CLEAR_TOP, if cls already runs in the task, the activities above it
        // are cleared instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void goActivity(Map<String, String> map, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // Each entry becomes a String extra under its key; map must not be null.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void goActivityForResult(Intent intent, int requestCode) {
        // setFlags replaces any flags the caller already put on the intent with CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Unlike the overload above, adds no flags to the intent.
     */
    public void goActivityForResult(Map<String, String> map, Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void finishAnim() {
        // Uses the push_right pair, where the go methods use push_left.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs every key code, then treats only the back key specially.
        ww("SNBaseFragmentActivity -> onKeyDown run ... keyCode : " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toBackStack) {
                return super.onKeyDown(keyCode, event);
            } else {
                onBackKey();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A back press while the loading dialog shows only closes the dialog; the next press finishes
     * the screen.
     */
    protected void onBackKey() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            finishAnim();
        }
    }

    /**
     * 显示自定义Toast
     */
    protected void showToast(String msg) {
        Toast.makeText(this.getApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示自定义Toast
     */
    protected void showToast(int id) {
        // Resolves the text through the overridden getResources.
        Toast.makeText(this.getApplicationContext(), this.getResources().getString(id),
                Toast.LENGTH_SHORT).show();
    }


    // 对 某个list 添加置顶按钮
    public void setToTop(final ListView listview, final RelativeLayout layout) {
        // Button size and its gap to the layout edges, both converted by Config.dp.
        final int topSize = Config.dp(40);
        final int topDistance = Config.dp(20);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                topSize, topSize);
        toTop = new ImageView(BaseFragmentActivity.this);
        toTop.setImageResource(R.drawable.top);
        toTop.setVisibility(View.GONE);
        // The button starts hidden, and setOnScrollListener below replaces any scroll listener the
        // list already had.
        layout.addView(toTop);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Pins the button to the bottom right. Example with layoutW 1080, layoutH
                        // 1920, topSize 120 and topDistance 60: margins are left 900 and top 1740,
                        // so it ends 60 from each edge.
                        layoutParams.setMargins(layoutW - topSize - topDistance,
                                layoutH - topSize - topDistance, topDistance, topDistance);
                        toTop.setLayoutParams(layoutParams);
                        toTop.setVisibility(View.GONE);
                        // Shown only once the list has scrolled further than the layout is tall.
                        if (getListViewScrollHeight(listview) > layoutH) {
                            toTop.setVisibility(View.VISIBLE);
                        } else {
                            toTop.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }

            // Estimates the offset assuming every row has the first visible row's height. Example:
            // first position 5, row height 200, top -50 gives 50 + 5 × 200 = 1050. A list with no
            // children gives 0.
            private int getListViewScrollHeight(  ListView listview) {
                int scrollY = 0;
                View firstChild = listview.getChildAt(0);
                if (firstChild != null) {
                    int firstVisiblePosition = listview.getFirstVisiblePosition();
                    int top = firstChild.getTop();
                    scrollY = -top + firstVisiblePosition * firstChild.getHeight();
                }
                return scrollY;
            }

        });
        // Reads the layout size once on its first draw, then removes itself; returning true lets
        // that draw go ahead.
        layout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    // 这里是执行在UI主线程中的

                    public boolean onPreDraw() {
                        layoutW = layout.getMeasuredWidth();
                        layoutH = layout.getMeasuredHeight();
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
        toTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Scrolls back to row 0 and hides the button at once, without waiting for the idle
                // state.
                listview.smoothScrollToPosition(0);
                toTop.setVisibility(View.GONE);
            }
        });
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

    public LinearLayout getBottomLine() {
        return bottomLine;
    }


    @Override
    public Resources getResources() {// 规定字体大小不随手机文字大小收到影响
        // Runs on every call, so each lookup, including those from onCreate and showToast,
        // reapplies a default Configuration whose fontScale is 1.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    /**
     * One-button alert with a fixed title; its button only dismisses the dialog.
     */
    protected void showAlert(String info) {
        String[] array = new String[1];
        array[0] = "确定";
        DialogAction dialogACOne = new DialogAction("提示", info, array);
        dialogACOne.setBtnClick(new DialogAction.BtnClick() {
            public void btnClick(Dialog dl, View v, String name) {
                dl.dismiss();

            }
        });
        CustomDialog.getDialog(this, dialogACOne).show();
    }


    /**
     * 权限管理
     *
     * @param permissions 对应的权限集合
     * @param requestCode 对应的请求码
     * @param sdkInt      >=sdk 0则>=android 6.0
     * @param listener    OverrideonRequestPermissionsResult 里返回的结果
     */
    protected void privilegeManagement(String[] permissions, int requestCode, int sdkInt, QFHttpInterface.OnRequestPermissionsListener listener) {
        // Stored before any check so that onRequestPermissionsResult can call it once the system
        // answers.
        permissionsListener = listener;
        // 0 stands for API 23, where runtime permissions start. Example: sdkInt 0 on API 22 skips
        // every check and reports granted.
        if (sdkInt == 0) sdkInt = Build.VERSION_CODES.M;

        if (Build.VERSION.SDK_INT >= sdkInt) {
            List<String> myPermission = new ArrayList<>();
            // Only permissions not yet granted are requested, so the system dialog lists just
            // those.
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    myPermission.add(permission);
                }
            }
            MyLog.i("checkSelfPermission", "myPermission" + myPermission);
            if (myPermission.size() > 0) {
                String[] strings = myPermission.toArray(new String[0]);
                MyLog.i("checkSelfPermission", "permissionString" + strings);
                ActivityCompat.requestPermissions(this, strings, requestCode);
            } else {
                if (listener != null) {
                    // When nothing needs asking, the listener receives only the first permission
                    // and PERMISSION_GRANTED. An empty array throws here.
                    listener.onRequestPermissions(requestCode, permissions[0], PackageManager.PERMISSION_GRANTED);
                }
            }
        } else {
            if (listener != null) {
                // Below sdkInt nothing is checked or asked, and the first permission is reported
                // as granted.
                listener.onRequestPermissions(requestCode, permissions[0], PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsListener != null && permissions.length > 0 && grantResults.length > 0) {
            // Only the first permission is forwarded, whatever requestCode arrived, with a denied
            // result if any permission of the request was denied. Empty arrays from a cancelled
            // request are not forwarded.
            permissionsListener.onRequestPermissions(requestCode, permissions[0], BaseActivity.requestResult(grantResults));
        }
    }
}
