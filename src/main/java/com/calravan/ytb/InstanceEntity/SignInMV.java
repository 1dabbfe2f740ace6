/*
 * Shows a single shared full-screen daily sign-in popup, which is inflated once from the
 * application context. showSiginView first fetches the grade list and then the user's sign-in
 * records, both on a single-thread executor, and calls showData at once. The request callbacks
 * call showData again when their data arrives. getSignData turns the records into
 * continuitySingInData, adding an empty map for today's slot when today is not yet signed.
 * showData uses the size of that list for the run count and for marking the items. A successful
 * signIn forces the popup to stay shown and reloads the records.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.SignInItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SignInMV {
    private final Context context;
    private final ArrayList<SignInItemView> items = new ArrayList<>();
    /**
     * When true, the popup is shown even if today is already signed or data is still loading. A
     * successful sign-in also sets it.
     */
    private boolean strongShowView;
    private View popupWindowView;
    private PopupWindow popupWindow;
    private QFLoadBtn siginBtn;
    private LinearLayout signInItemLL;
    private List signInGradelist = new ArrayList();
    /**
     * Records of the current run, plus a trailing empty map that stands for today when today is
     * not yet signed.
     */
    private ArrayList<Map> continuitySingInData = new ArrayList<>();
    private boolean todayIsSingIn = false;
    /**
     * Set when a request starts and cleared in the sign-data callback. While it is set, showData
     * only shows the loading state.
     */
    private boolean isLoadingData = false;
    private ProgressBar loadingBar;
    /**
     * A single thread runs one request at a time, so the grade list and the records arrive in
     * order.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private TextView wenzishuoming;

    private SignInMV() {
        strongShowView = false;
        context = YTBApplication.getAppContext();
        initView();
    }

    public static SignInMV getInstance() {
        return ObjectHolder.globalObject;
    }

    public static void showSiginView(boolean strongShowView) {
        getInstance().showPopWindow(strongShowView);
    }

    public static void closeSiginView() {
        getInstance().closeView();
    }

    private void showPopWindow(boolean strongShowView) {
        this.strongShowView = strongShowView;
        if (isLoadingData) {
            // When a load is still running, shutdownNow interrupts it and a fresh executor is
            // created, so the new requests are not rejected by a shut-down executor.
            singleThreadExecutor.shutdownNow();
            singleThreadExecutor = null;
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        // The grade list is fetched only while it is empty, and a successful fetch chains straight
        // into getSignData.
        if (signInGradelist.size() == 0) {
            getSignInGradelist();
        } else {
            getSignData();
        }
        // This runs before any reply. With isLoadingData just set, it shows the spinner only when
        // the popup is forced; otherwise it returns and the callback shows the popup later.
        showData();
    }

    private void closeView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initView() {
        popupWindowView = LayoutInflater.from(context).inflate(R.layout.view_singin, null);
        popupWindowView.setFocusable(true);
        popupWindowView.setFocusableInTouchMode(true);
        View closeView = popupWindowView.findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
                // The auth alert opens 1000 ms after the popup is dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginUserManage.showAuthAlertView();
                    }
                }, 1000);
            }
        });
        loadingBar = (ProgressBar) popupWindowView.findViewById(R.id.loading_bar);
        siginBtn = (QFLoadBtn) popupWindowView.findViewById(R.id.sigin_btn);
        // Disabled until showData enables it for a user who has not yet signed today.
        siginBtn.setEnabled(false);
        siginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        wenzishuoming = (TextView) popupWindowView.findViewById(R.id.wenzishuoming);
        signInItemLL = (LinearLayout) popupWindowView.findViewById(R.id.gridview);
        // The width is the screen width minus 70 density units, and the height is 30% of that
        // width. For example, 1080 and density 3 give 870 × 261.
        int width = (int) (Config.SCREEN_WIDTH - 70 * Config.DENSITY);
        int height = (width * 3 / 10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        WheelAdView adView = (WheelAdView) popupWindowView.findViewById(R.id.adi_view);
        adView.setLayoutParams(layoutParams);
        adView.setRound(0);
        adView.showData("A", "");
    }

    /**
     * Each grade entry gets one horizontal row of seven items labelled with that entry's "num", so
     * items index i lies in row i/7. For example, 4 entries give 28 items.
     */
    private void addItems() {
        for (int i = 0; i < signInGradelist.size(); i++) {
            LinearLayout subLL = new LinearLayout(context);
            subLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            subLL.setGravity(Gravity.CENTER);
            subLL.setBackgroundResource(R.color.white);
            subLL.setOrientation(LinearLayout.HORIZONTAL);
            signInItemLL.addView(subLL);
            for (int j = 0; j < 7; j++) {
                String aVoid = StringUtil.nonEmpty(String.valueOf(((Map) signInGradelist.get(i)).get("num")));
                SignInItemView itemView = new SignInItemView(context, aVoid);
                itemView.setisqiandao(false);
                subLL.addView(itemView);
                items.add(itemView);
            }
        }
    }

    private void showData() {
        // A user who has already signed in today sees nothing unless the popup is forced. An
        // unforced call made while loading also waits for the callback.
        if (todayIsSingIn && !strongShowView) {
            return;
        }
        if (!strongShowView && isLoadingData) {
            return;
        }
        // This branch is reached only when the popup is forced during a load, so the spinner
        // replaces the button and the grid.
        if (isLoadingData) {
            loadingBar.setVisibility(View.VISIBLE);
            siginBtn.setVisibility(View.GONE);
            signInItemLL.setVisibility(View.GONE);
            wenzishuoming.setText("正在加载数据中");
        } else {
            loadingBar.setVisibility(View.GONE);
            siginBtn.setVisibility(View.VISIBLE);
            signInItemLL.setVisibility(View.VISIBLE);
            MyLog.i("signInView", "continuitySingInData:" + continuitySingInData.toString());
            if (todayIsSingIn) {
                siginBtn.setText("今日已签到");
                siginBtn.setEnabled(false);
            } else {
                siginBtn.setText("签到");
                siginBtn.setEnabled(true);
            }
            // The count is the real number of records. For example, 3 past records and no sign-in
            // today give a list of 4, so 3 is shown.
            String wenzi = "<font color=\"#4c4c4c\">本轮已连续签到</font>" + "<big size=\"16\">" + (todayIsSingIn ? continuitySingInData.size() : continuitySingInData.size() - 1) + "</big>" + "<font color=\"#4c4c4c\">天</font>";
            wenzishuoming.setText(Html.fromHtml(wenzi));
            // The items are built on the first display after loading, because they need the grade
            // list.
            if (items.size() == 0) {
                addItems();
            }
            // Index size-1 is today's slot and is marked from todayIsSingIn. Lower indices are
            // marked signed and higher ones unsigned. For example, with size 4, items 0–2 are
            // marked signed and item 3 is today.
            for (int i = 0; i < items.size(); i++) {
                SignInItemView itemView = items.get(i);
                if (i == continuitySingInData.size() - 1) {
                    itemView.setdangtianqiandao(todayIsSingIn);
                } else {
                    itemView.setisqiandao(i < (continuitySingInData.size()));
                }
            }
        }
        // The popup is created once and then reused. It fills the screen and takes focus.
        if (popupWindow == null) {
            if (popupWindowView == null) {
                initView();
            }
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(0);
            popupWindow.setFocusable(true);
        }
        if (!popupWindow.isShowing()) {
            // The popup is centred over the decor view of the activity that YTBApplication reports
            // as currently shown.
            View rootview = YTBApplication.getInstance().getShowActivity().getWindow().getDecorView();
            popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        }
    }

    private void getSignInGradelist() {
        isLoadingData = true;
        InterFace.getinterules(singleThreadExecutor, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Records are requested only when the result is a List. Otherwise the server
                // message is shown as a toast.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    signInGradelist = (List) base.getResult();
                    getSignData();
                } else {
                    YTBApplication.showToast(base.getMessage());
                }
            }
        });
    }

    //获取签到数据
    private void getSignData() {
        isLoadingData = true;
        InterFace.getSignInData(singleThreadExecutor, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The flag is cleared before the result is checked, so a failed reply also ends
                // loading but does not redraw.
                isLoadingData = false;
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List signDatas = (List) base.getResult();
                    ArrayList datas = new ArrayList();
                    if (signDatas.size() > 0) {
                        // Only the last record is checked. Its signTime, as a yyyy-MM-dd date, is
                        // compared with today's date.
                        Map data = (Map) signDatas.get(signDatas.size() - 1);
                        String todayTime = TimeUtil.getTimeString("yyyy-MM-dd");
                        String lastSignTime = TimeUtil.getTimeString(String.valueOf(data.get("signTime")), "yyyy-MM-dd");
                        if (todayTime.equals(lastSignTime)) {
                            todayIsSingIn = true;
                            datas.addAll(signDatas);
                        } else {
                            // When today is not signed, a run of fewer than 28 records continues
                            // with today's placeholder appended. At 28 or more, the run starts
                            // over with only the placeholder, so the count shows 0.
                            if (signDatas.size() < 28) {
                                todayIsSingIn = false;
                                datas.addAll(signDatas);
                                datas.add(new HashMap());
                            } else {
                                todayIsSingIn = false;
                                datas.add(new HashMap());
                            }
                        }
                    } else {
                        // With no records, only today's placeholder is added and the count shows
                        // 0.
                        todayIsSingIn = false;
                        datas.add(new HashMap());
                    }
                    continuitySingInData = datas;
                    showData();
                } else {
                    YTBApplication.showToast(base.getMessage());
                }
            }
        });
    }

    //签到
    private void signIn() {
        siginBtn.startLoading();
        InterFace.signIn(singleThreadExecutor, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    // Forcing the popup keeps it visible while the records reload, so it then
                    // shows the signed-today state.
                    strongShowView = true;
                    getSignData();
                } else {
                    YTBApplication.showToast(base.getMessage());
                }
                // The button's loading state ends whether or not the sign-in succeeded.
                siginBtn.stopLoading();
            }
        });
    }

    /**
     * The first getInstance call runs the constructor, which inflates the views, so it needs the
     * application context to be ready.
     */
    private static class ObjectHolder {
        static final SignInMV globalObject = new SignInMV();
    }
}
