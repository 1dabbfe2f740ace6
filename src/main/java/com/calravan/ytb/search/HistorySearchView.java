/*
 * Shows the user's past search keywords as tappable chips in a flex container, fetched from
 * InterFace for the dataType given at construction. getData clears the chips and rebuilds them
 * from the server list, and it shows the section only when at least one entry comes back. The
 * header's next icon becomes a delete button that clears the server history and hides the section.
 * A tap hands the entry's JSON object to the SelectListener.
 */
package com.calravan.ytb.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.setView.FlexboxSetView;

import java.util.List;

public class HistorySearchView extends FlexboxSetView {

    private final Context context;

    /**
     * Only the (Context, String) constructor sets this. The other constructors leave it null, and
     * it is passed unchanged to the history request.
     */
    private String dataType;

    /**
     * The listener is read when a chip is tapped, so one set after getData still receives taps on
     * chips already built.
     */
    private SearchInterface.SelectListener selectListener;

    public void getData(){
        InterFace.getUserSearchHistory(dataType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception ex) {
                // Clearing first means a failed or non-list response leaves no stale chips. A
                // non-list result returns without changing visibility.
                getItemsLL().removeAllViews();
                if (BaseInterFace.SUCCESS.equals(b.getCode())) {
                    if (b.getResult() == null || !(b.getResult() instanceof List)) {
                        return;
                    }
                    JSONArray arr = (JSONArray)b.getResult();
                    if(arr.size() ==0){//无历史记录则隐藏
                        setVisibility(View.GONE);
                        return;
                    }else{
                        setVisibility(View.VISIBLE);
                    }
                    for (Object item : arr){
                        final JSONObject obj = (JSONObject) item;
                        TextView tv = new TextView(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // These margins are raw pixels, while the padding below goes through
                        // Config.dp.
                        layoutParams.setMargins(0, 10, 20, 15);
                        tv.setLayoutParams(layoutParams);
                        tv.setText(obj.getString("keyword"));
                        tv.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_15_gray_side_white_bg, null));
                        tv.setPadding(Config.dp(8), Config.dp(5), Config.dp(8), Config.dp(5));
                        tv.setTextSize(14);
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(selectListener != null){
                                    // The whole history entry is passed, not only its keyword
                                    // text.
                                    selectListener.selectListener(obj);
                                }
                            }
                        });
                        getItemsLL().addView(tv);
                    }
                }
            }
        });
    }

    /**
     * 清除用户个人搜索历史，成功后清空视图并隐藏
     */
    private void deleteUserSearchHistory(){
        InterFace.deleteUserSearchHistory(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception ex) {
                // On failure, the chips and visibility stay as they were.
                if (BaseInterFace.SUCCESS.equals(b.getCode())) {
                    setVisibility(View.GONE);
                    getItemsLL().removeAllViews();
                }
            }
        });

    }

    public void setSelectListener(SearchInterface.SelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    protected void initView() {
        super.initView();
        // The section starts hidden so the header does not appear before getData finds entries.
        setVisibility(View.GONE);
        getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), 0);

        getTitleTV().setText("历史搜索");
        getMoreTV().setVisibility(View.GONE);
        // The header's trailing icon is shrunk to 16 dp square and reused as the button that
        // deletes all history.
        getNextIcon().getLayoutParams().height = Config.dp(16);
        getNextIcon().getLayoutParams().width = Config.dp(16);
        getNextIcon().setImageResource(R.drawable.delete_icon_grey);
        getNextIcon().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUserSearchHistory();
            }
        });
    }

    public HistorySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
    }

    public HistorySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HistorySearchView(Context context) {
        super(context);
        this.context = context;
    }

    public HistorySearchView(Context context, String dataType) {
        super(context);
        this.context = context;
        this.dataType = dataType;
    }
}
