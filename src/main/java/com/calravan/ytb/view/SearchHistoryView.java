/*
 * Shows an advertisement banner above the user's past search keywords, each drawn as a tappable
 * chip. Construction inflates the layout, sizes the banner and immediately requests the history
 * for the stored dataType. The callback rebuilds the chip list and shows the header only when
 * there is something to list. Tapping a chip hands its whole record to the registered
 * SelectListener. The header's delete link clears the history on the server and then clears it
 * locally.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.List;
import java.util.Map;

public class SearchHistoryView extends LinearLayout{

    private final Context context;
    private WheelAdView advertisementView;
    private LinearLayout searchHistoryHeadLL;
    private LinearLayout searchHistoryLL;
    /**
     * The category sent with the history request. Only the (Context, String) constructor sets it.
     */
    private String dataType;

    public SearchHistoryView(Context context, String dataType) {
        super(context);
        this.context = context;
        // Assigned before initView, because initView issues the request that reads this field.
        this.dataType = dataType;
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    public SearchHistoryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_search_history, this);

        int margin = Config.dp(10);
        // The banner spans the screen minus 20dp, which matches the 10dp margins on each side.
        int width = (int) (Config.SCREEN_WIDTH - 20*Config.DENSITY);
        // The height is 4/23 of the width. On a 1080 px screen at DENSITY 3 the width is 1020, so
        // the height is 1020 * 4 / 23 = 177 px after integer division.
        int height = width * 4 / 23;//高宽比
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);
        advertisementView = rootView.findViewById(R.id.adi_view);
        advertisementView.setLayoutParams(params);
        advertisementView.showData("20","");

        searchHistoryHeadLL = rootView.findViewById(R.id.search_history_head_ll);
        // Hidden until a non-empty history arrives.
        searchHistoryHeadLL.setVisibility(GONE);
        searchHistoryLL = rootView.findViewById(R.id.search_history_ll);
        rootView.findViewById(R.id.delete_history_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteUserSearchHistory();
            }
        });

        getData();
    }

    /**
     * Public so a host can refresh the list; each call replaces the chips instead of appending to
     * them.
     */
    public void getData() {
        InterFace.getUserSearchHistory(dataType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // A non-success code or a non-list result leaves the current chips untouched.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List<Map<String,Object>> searchHistories = (List<Map<String,Object>>) base.getResult();
                        if (searchHistories.size() > 0) {
                            searchHistoryHeadLL.setVisibility(VISIBLE);
                        } else {
                            searchHistoryHeadLL.setVisibility(GONE);
                        }
                        // Clearing first keeps repeated refreshes from duplicating chips.
                        searchHistoryLL.removeAllViews();
                        for (Map<String,Object> map : searchHistories) {
                            TextView textView = new TextView(context);
                            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.setMargins(0,10,20,10);
                            textView.setLayoutParams(params);
                            // The spaces pad the keyword inside the rounded border.
                            textView.setText("  " + map.get("keyword") + "  ");
                            textView.setBackground(getResources().getDrawable(R.drawable.round_border_gray_side_white_bg));
                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is looked up at click time, so it may be set
                                    // after the data has loaded. The whole map is passed, not only
                                    // its keyword.
                                    if (selectListener != null) {
                                        selectListener.selectListener(map);
                                    }
                                }
                            });
                            searchHistoryLL.addView(textView);
                        }
                    }
                }
            }
        });

    }

    private void deleteUserSearchHistory() {
        InterFace.deleteUserSearchHistory(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The local views are cleared only after the server reports success; on failure
                // the chips stay.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    searchHistoryHeadLL.setVisibility(GONE);
                    searchHistoryLL.removeAllViews();
                }
            }
        });
    }

    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the raw record of the tapped history entry, which callers cast as needed.
     */
    public interface SelectListener {
        /**
         *
         * @param selectSearch 选中的值
         */
        void selectListener(Object selectSearch);
    }
}
