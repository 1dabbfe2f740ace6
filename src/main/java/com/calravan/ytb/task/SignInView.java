/*
 * Shows a 28-cell daily sign-in strip with a streak counter, filled from reward rules and the
 * user's sign-in records fetched from the server. Construction inflates the layout, builds the
 * cells and calls getSignInGradelist, which loads the rules once and then chains into getSignData.
 * getSignData builds continuitySingInData and hands off to showData for rendering. Any cell's sign
 * action calls signIn, which on success reloads the records through getSignData. isLoadingData is
 * set by the entry points and cleared by showData or by a failed response, so overlapping requests
 * are dropped.
 */
package com.calravan.ytb.task;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

public class SignInView extends LinearLayout {
    /**
     * True when the newest record is dated today; decides whether the last slot in
     * continuitySingInData is a real record or an empty placeholder.
     */
    private boolean todayIsSingIn = false;
    private boolean isLoadingData = false;
    /**
     * Reward entries from the rules request; showData reads one per row of seven cells, so at
     * least four entries are needed for the 28 cells.
     */
    private JSONArray signInGradelist = new JSONArray();
    /**
     * Records of the current streak, plus one trailing empty map when today is not yet signed; its
     * last index marks today's cell.
     */
    private JSONArray continuitySingInData = new JSONArray();

    private HorizontalScrollView itemScrollView;
    private TextView signInDayTV;
    private LinearLayout signInItemLL;

    protected final Context context;

    public SignInView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Renders the current streak into the 28 cells. It also clears isLoadingData, which both
     * loaders set and which is otherwise reset only when a request fails.
     */
    private void showData() {
        // The placeholder is left out of the count: three records with no sign-in today give a
        // four-element list and show 3.
        Spanned sp = HtmlCompat.fromHtml("<font color='#4c4c4c'><small>已经连续签到</small></font><font color='#4198e2'><strong><big> " +
                (todayIsSingIn ? continuitySingInData.size() : continuitySingInData.size() - 1) +
                " </big></strong></font><font color='#4c4c4c'><small>天</small></font>", HtmlCompat.FROM_HTML_MODE_LEGACY);
        signInDayTV.setText(sp);
        for (int i = 0; i < signInItemLL.getChildCount(); i++) {
            SignInItem item = (SignInItem) signInItemLL.getChildAt(i);
            // Cells 0–6 read entry 0, cells 7–13 entry 1, and so on, so each row of seven shares
            // one reward value.
            JSONObject gradeEntry = signInGradelist.getJSONObject(i / 7);
            // Cells before this index are drawn as signed and cells after it as not signed; this
            // cell shows today's state.
            if (i == continuitySingInData.size() - 1) {
                item.showData(true, gradeEntry.getIntValue("num"), todayIsSingIn);
                // The tag is the cell index set in initView; from the fifth cell on, the strip
                // scrolls so that today's cell has two cell widths before it.
                if ((Integer) item.getTag() > 3) {
                    itemScrollView.scrollTo(item.getLeft() - item.getWidth() * 2, 0);
                }
            } else {
                item.showData(false, gradeEntry.getIntValue("num"), i < continuitySingInData.size() - 1);
            }
        }
        isLoadingData = false;
    }

    public void getSignInGradelist() {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        // Rules are cached after the first success, so later calls go straight to the records
        // request.
        if (signInGradelist != null && signInGradelist.size() > 0) {
            getSignData();
            return;
        }
        InterFace4.getSignInRules(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        && base.getResult() instanceof List) {
                    signInGradelist = (JSONArray) base.getResult();
                    getSignData();
                } else {
                    isLoadingData = false;
                    YTBApplication.showToast(base.getMessage());
                }
            }
        });
    }

    /**
     * Does not check or set isLoadingData itself; callers set it, and showData or the failure
     * branch clears it.
     */
    public void getSignData() {
        InterFace4.getSignInData(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        && base.getResult() instanceof List) {
                    JSONArray jsonArray = (JSONArray) base.getResult();
                    JSONArray dataResult = new JSONArray();
                    if (jsonArray.size() > 0) {
                        // Only the newest record's time is compared, as a yyyy-MM-dd string,
                        // against today's date.
                        String lastSignTime = String.valueOf(jsonArray.getJSONObject(jsonArray.size() - 1).get("signTime"));
                        String signInDate = TimeUtil.getTimeString(lastSignTime, "yyyy-MM-dd");
                        String nowDate = TimeUtil.getTimeString("yyyy-MM-dd");
                        if (nowDate.equals(signInDate)) {
                            todayIsSingIn = true;
                            dataResult.addAll(jsonArray);
                        } else {
                            // Below 28 records a placeholder is appended for today's cell; with 28
                            // or more the strip starts over with only the placeholder in cell 0,
                            // so the count shows 0.
                            if (jsonArray.size() < 28) {
                                todayIsSingIn = false;
                                dataResult.addAll(jsonArray);
                                dataResult.add(new HashMap<>());
                            } else {
                                todayIsSingIn = false;
                                dataResult.add(new HashMap<>());
                            }
                        }
                    } else {
                        // No records gives a single placeholder, so cell 0 is today's and the
                        // count reads 0.
                        todayIsSingIn = false;
                        dataResult.add(new HashMap<>());
                    }
                    continuitySingInData = dataResult;
                    showData();
                } else {
                    isLoadingData = false;
                    YTBApplication.showToast(base.getMessage());
                }
            }
        });
    }

    private void signIn() {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        InterFace4.signIn(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                // After a successful sign-in, records are reloaded, and showData clears the
                // loading flag. On failure, the flag is cleared here so the user can retry.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    getSignData();
                } else {
                    isLoadingData = false;
                }
                // The server message is shown on success and on failure alike.
                YTBApplication.showToast(base.getMessage());
            }
        });
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.sign_in_view, this);

        itemScrollView = view.findViewById(R.id.item_scroll_view);
        signInDayTV = view.findViewById(R.id.sign_in_day_tv);
        signInItemLL = view.findViewById(R.id.sign_in_item_ll);

        // One listener is shared by all cells, so any cell's sign action starts the same signIn
        // request.
        SignListener signListener = new SignListener() {
            @Override
            public void sign(View view) {
                signIn();
            }
        };

        for (int i = 0; i < 28; i++) {
            SignInItem item = new SignInItem(context);
            // showData reads this tag to decide when to scroll.
            item.setTag(i);
            item.setSignListener(signListener);
            signInItemLL.addView(item);
        }

        // Loading starts as soon as the view is built.
        getSignInGradelist();
    }

    public interface SignListener {
        void sign(View view);
    }
}
