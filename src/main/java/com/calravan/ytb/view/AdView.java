/*
 * Compound banner view that hosts an AdvertisementView above a grid of function buttons built from
 * a server config list. The main constructor inflates the layout, keeps the two type codes and
 * calls initAd, which either hides the advert (type 7 or 9) or passes type1 to it as a string.
 * setShowHomeModule later fetches the module list asynchronously and rebuilds the button grid row
 * by row inside the banner container. myOnResume and myonPause forward lifecycle calls to the
 * advert view.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.HeaherView.FunctionView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.advertisement.AdvertisementView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdView extends LinearLayout {


    private AdvertisementView adView;

    private LinearLayout ll;
    private Context context;
    /**
     * Layout code: 7 and 9 hide the advert; 9 also enlarges icons and drops the row separators.
     */
    private int type;
    /**
     * Passed to AdvertisementView.setType as a string, and only when type is neither 7 nor 9.
     */
    private int type1;

    /**
     * Module entries from the last successful fetch, each read as a Map<String, String>; padded in
     * place with empty maps.
     */
    private List modules = new ArrayList<>();

    public AdView(Context context, int type, int type1) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adv, this);
        adView = (AdvertisementView) findViewById(R.id.ad_view);
        ll = (LinearLayout) findViewById(R.id.banner_btn_ll);
        this.context = context;
        this.type = type;
        this.type1 = type1;
        initAd();
    }


    public boolean isState() {
        return state;
    }

    /**
     * Nothing in this class assigns it after its declaration, so isState returns false.
     */
    private boolean state = false;

    /**
     * Inflates nothing, so adView and ll stay null and initAd must not be called on this path; the
     * lifecycle forwarders null-check adView for this case.
     */
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public void initAd() {
        if (type == 9 || type == 7) {
            adView.setVisibility(GONE);
        } else {
            adView.setType("" + type1);
        }

    }

    public boolean showHomeModule = false;

    /**
     * Does nothing unless showHomeModule is true. itemSum is the number of columns per row and
     * must be positive; zero throws ArithmeticException at the first modulo. The grid is built in
     * the request callback and replaces whatever ll held.
     */
    public void setShowHomeModule(boolean showHomeModule, int itemSum) {
        this.showHomeModule = showHomeModule;
        if (showHomeModule) {
            InterFaceZhao.getconfiglist(type, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base databack, Exception e) {
                    // A non-success code or a null result hides the whole grid container; the
                    // exception argument is not consulted.
                    if (databack.getCode().equals(DataRequestSynchronization.SUCCESS) && databack.getResult() != null) {
                        AdView.this.modules = (List) databack.getResult();
                        ll.removeAllViews();
                        ll.setVisibility(View.VISIBLE);
                        int number = itemSum; //一行显示多少列
                        // Pads with empty maps until the count is a multiple of number, because
                        // the bound is re-evaluated as the list grows. For example, 7 items in 3
                        // columns: 7%3=1 adds one map (8%3=2), then a=1<2 adds another, giving 9,
                        // and the loop ends at 9%3=0.
                        for (int a = 0; a < AdView.this.modules.size() % number; a++) {

                            Map<String, String> info = new HashMap<>();
                            AdView.this.modules.add(info);
                        }

                        // Row count is the ceiling of size/number; after padding the remainder
                        // term is always 0, so 9 items in 3 columns give 3 rows.
                        for (int i = 0; i < AdView.this.modules.size() / number + (AdView.this.modules.size() % number != 0 ? 1 : 0); i++) {
                            LinearLayout linearLayout = new LinearLayout(AdView.this.context);                           //背景线条和按钮布局容器
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            linearLayout.setLayoutParams(params);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            ll.addView(linearLayout);

                            for (int j = 0; j < number; j++) {
                                // Guards the index i*number+j; with padding every slot is filled,
                                // so each row gets number cells.
                                if (AdView.this.modules.size() - 1 >= i * number + j) {

                                    LinearLayout linearLayout1 = new LinearLayout(AdView.this.context);                           //背景线条和按钮布局容器
                                    // Weight 1 splits the row evenly, so empty padded cells keep
                                    // the last row's cells as wide as those in the other rows.
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                    linearLayout1.setLayoutParams(params1);
                                    linearLayout1.setGravity(Gravity.CENTER);
                                    linearLayout1.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.addView(linearLayout1);
                                    FunctionView functionView;
                                    functionView = new FunctionView(AdView.this.context);
                                    // Icon edge is 50 dp for type 9, otherwise 40 dp, converted to
                                    // pixels through Config.DENSITY.
                                    if (AdView.this.type == 9) {
                                        functionView.icon.setImageSize((int) (Config.DENSITY * 50), (int) (Config.DENSITY * 50));

                                    } else {
                                        functionView.icon.setImageSize((int) (Config.DENSITY * 40), (int) (Config.DENSITY * 40));
                                    }
                                    linearLayout1.addView(functionView);
                                    Map<String, String> info = (Map<String, String>) AdView.this.modules.get(i * number + j);
                                    functionView.setFunctioInfo(info);
                                }
                            }
                            // Separators go between rows only, never after the last row, and not
                            // at all for type 9.
                            if (i != AdView.this.modules.size() / number + (AdView.this.modules.size() % number != 0 ? 1 : 0) - 1) {

                                if (AdView.this.type != 9) {

                                    LinearLayout linearLayout1 = new LinearLayout(AdView.this.context);                           //背景线条和按钮布局容器
                                    // A 2 px white strip spanning the row holds a centred 2 px
                                    // line in the border colour, SCREEN_WIDTH - 80 px wide,
                                    // leaving about 40 px on each side.
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                    linearLayout1.setLayoutParams(params2);
                                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                    linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
                                    linearLayout1.setBackgroundColor(getResources().getColor(R.color.white));
                                    LinearLayout linearLayout2 = new LinearLayout(AdView.this.context);                           //背景线条和按钮布局容器
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Config.SCREEN_WIDTH - 80, 2);
                                    linearLayout2.setLayoutParams(params1);
                                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                                    linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                                    linearLayout2.setBackgroundColor(getResources().getColor(R.color.main_line_border));
                                    linearLayout1.addView(linearLayout2);

                                    ll.addView(linearLayout1);
                                }
                            }
                        }


                    } else {
                        ll.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * 页面跳转
     *
     * @param intent
     */
    protected void goActivity(Intent intent) {
        // context must be an Activity, because the cast used for the slide-in transition throws
        // ClassCastException otherwise.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * 图片的缩放
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    private static Bitmap zoomImg(Bitmap bitmap, int w, int h) {
        // Scales each axis independently to exactly w by h, so the aspect ratio is not kept:
        // 200x100 into 100x100 uses factors 0.5 and 1.0. Filtering is on, and the source bitmap is
        // not recycled here.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public void myOnResume() {
        // adView is null when the three-argument constructor was used, hence the check.
        if (adView != null)
            adView.myOnResume();
    }

    public void myonPause() {
        if (adView != null)
            adView.myonPause();
    }

}
