/*
 * Shows a dialog with a list of grade study entries loaded from the network and hands the tapped
 * entry to a listener. The static showData builds a new view, sets the listener and shows the
 * dialog. Construction inflates the layout, attaches the lazily built adapter and starts the
 * request. The request callback appends results to the shared datas list and refreshes the
 * adapter, and a row tap dismisses the dialog before calling onSelected with that row's
 * JSONObject.
 */
package com.calravan.ytb.gradeStudy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;

import java.util.ArrayList;
import java.util.List;

public class GradeStudySelectView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Backs the adapter: the same list instance is passed to BaseAdapter, filled by initData and
     * read by position in getItemView.
     */
    private final List<Object> datas = new ArrayList<>();
    private ListView listView;
    private BaseAdapter adapter;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        public void onSelected(Object object);
    }

    /**
     * Created on the first showData and reused afterwards, so repeated calls show the same dialog.
     */
    private Dialog dialog;

    public GradeStudySelectView(Context context) {
        super(context);
        initView(context);
    }

    public GradeStudySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GradeStudySelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    // 直接调用组件显示

    public static void showData(Context context, String exchangeData, OnSelectListener onSelectListener) {
        GradeStudySelectView view = new GradeStudySelectView(context);
        view.setOnSelectListener(onSelectListener);
        view.showData(exchangeData);
    }

    /**
     * True while a request is in flight; initData returns early while it is set, and the callback
     * resets it.
     */
    private boolean isLoad = false;

    public void showData(String requestData) {
        // The dialog's content is this view itself; its window is made as wide as the screen and
        // centered.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog03);
            dialog.setContentView(this);
            dialog.setCancelable(true);
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            params.width = Config.SCREEN_WIDTH;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        }
        dialog.show();
    }

    private void initData() {
        if (isLoad) { // 不要重复请求刷新数据
            return;
        }
        isLoad = true;
        // The list is cleared before the request, so results never pile up across loads.
        datas.clear();
        InterFace3.getGradeStudy(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // On a failed code or a non-list result nothing is added, but the adapter is still
                // refreshed and isLoad reset, so a later call can retry.
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null
                            && base.getResult() instanceof List) {
                        List list = (List) base.getResult();
                        datas.addAll(list);
                    }
                }
                adapter.updateListView(datas);
                isLoad = false;

            }
        });
    }

    /**
     * Builds the adapter once over datas; initView calls this before initData, so the callback's
     * adapter refresh always has an adapter to use.
     */
    public BaseAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter(datas);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View view,
                                        ViewGroup parent) {
                    // Recycled rows are reused; a GraderItemView with white backgrounds is created
                    // only when there is no view to reuse.
                    if (view == null) {
                        view = new GraderItemView(context);
                        view.setBackgroundColor(Color.WHITE);
                        view.findViewById(R.id.root_ll).setBackgroundColor(Color.WHITE);
                    }
                    final JSONObject map = (JSONObject) datas.get(position);

                    if (view instanceof GraderItemView) {
                        GraderItemView itemView = (GraderItemView) view;
                        itemView.showData(map);
                        // The listener is set on every bind, so it captures the JSONObject for the
                        // current position instead of the one the recycled view last showed.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onSelectListener != null) {
                                    // Taps do nothing without a listener; with one, the dialog is
                                    // closed first and then the row's object is delivered.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    onSelectListener.onSelected(map);
                                }
                            }
                        });
                    }

                    return view;
                }

            });
        }
        return adapter;
    }

    /**
     * Stores the context before getAdapter and initData use it; the adapter must be attached
     * before the request, because the request callback refreshes the adapter.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_grade_study_select, this);
        listView = (ListView) this.findViewById(R.id.list_view);
        listView.setAdapter(getAdapter());
        initData();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onClick(View v) {
    }
}
