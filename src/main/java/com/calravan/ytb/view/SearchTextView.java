/*
 * A search bar whose hint rotates through recommended keywords supplied by the server.
 * getSearchRecommend loads the list. showSearchRecommend then schedules one hint change every 5
 * seconds on the handler, followed by a message that starts the cycle again, so the rotation loops
 * while the view is attached. Attaching restarts the cycle if a list is already loaded, and
 * detaching cancels every pending message. The inner views are exposed through getters so the host
 * can attach its own click handling.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.List;
import java.util.Map;

public class SearchTextView extends LinearLayout {

    private final Context context;
    private LinearLayout searchBackLL;
    private ImageView searchIconIV;
    private TextView searchTV;
    /**
     * Recommendation records, each a map with a key_word entry; the field stays null until the
     * first successful load.
     */
    private List searchRecommendList;

    /**
     * Message 1111 carries the next hint string, and message 2222 restarts the rotation from the
     * first entry. The handler runs on the looper of the thread that creates the view.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1111:
                    if (msg.obj instanceof String) {
                        String searchHint = (String) msg.obj;
                        searchTV.setHint(searchHint);
                    }
                    break;
                case 2222:
                    showSearchRecommend();
                    break;
            }
        }
    };

    public SearchTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setSearchHint(String hint) {
        searchTV.setHint(hint);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View searchView = inflater.inflate(R.layout.view_search_text, this);
        searchBackLL = searchView.findViewById(R.id.search_back_ll);
        searchIconIV = searchView.findViewById(R.id.search_icon_iv);
        searchTV = searchView.findViewById(R.id.search_tv);
    }

    public LinearLayout getSearchBackLL() {
        return searchBackLL;
    }

    public ImageView getSearchIconIV() {
        return searchIconIV;
    }

    public TextView getSearchTV() {
        return searchTV;
    }

    public void getSearchRecommend(String dataType) {
        // The first argument is passed as an empty string. On success the fresh list replaces any
        // earlier one and the rotation restarts.
        InterFace.getSearchRecommend("",dataType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    searchRecommendList = (List) base.getResult();
                    showSearchRecommend();
                }
            }
        });
    }

    private void showSearchRecommend() {
        // Pending messages are dropped first so that a restart never overlaps an older cycle.
        handler.removeMessages(1111);
        handler.removeMessages(2222);
        int time = 0;
        // With three keywords, the hints are sent at 0, 5000 and 10000 ms and the restart at 20000
        // ms, so the last hint stays up for 10 seconds before the first one returns.
        if (searchRecommendList.size() > 1) {
            for (Object obj: searchRecommendList) {
                Map map = (Map) obj;
                Message message = new Message();
                message.what = 1111;
                message.obj = String.valueOf(map.get("key_word"));
                handler.sendMessageDelayed(message,time);
                time = time + 5000;
            }
            // The extra 5000 ms keeps the last hint up for twice the normal interval.
            time = time + 5000;
            Message message = new Message();
            message.what = 2222;
            handler.sendMessageDelayed(message,time);
        } else if (searchRecommendList.size() == 1) {
            Map map = (Map) searchRecommendList.get(0);
            String hint = String.valueOf(map.get("key_word"));
            searchTV.setHint(hint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null means nothing has loaded yet, so there is nothing to rotate.
        if (searchRecommendList != null) {
            showSearchRecommend();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while the view is off screen; onAttachedToWindow starts it again.
        handler.removeMessages(1111);
        handler.removeMessages(2222);
        super.onDetachedFromWindow();
    }
}
