/*
 * A bottom-sheet dialog that lists dialing area codes from the local a_global_roaming table and
 * reports the one the user taps. The static showData creates a fresh view, attaches the listener
 * and calls the instance showData. That method reloads the rows, builds the dialog once, passes
 * the rows to the adapter and shows the dialog. The adapter marks the row whose area_code equals
 * selectedCode. A tap stores that code, notifies the listener and dismisses the dialog. initView
 * hides the close and save buttons, so selection happens by tapping a row.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.MyDBHelperV2;

import java.util.List;
import java.util.Map;

public class SelectGlobalRoaming extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private Dialog dialog;
    private ListView listView;
    private List<Map<String, Object>> dataList = null;
    private BaseAdapter adapter;
    private String selectedCode;
    private OnSelectListener onSelectListener;

    public SelectGlobalRoaming(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SelectGlobalRoaming(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SelectGlobalRoaming(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Each call builds a new view and dialog, and the caller keeps no reference to them; the
     * result arrives only through onSelectListener.
     */
    public static void showData(Context context, String selectedCode, OnSelectListener onSelectListener) {
        SelectGlobalRoaming roamingView = new SelectGlobalRoaming(context);
        roamingView.setOnSelectListener(onSelectListener);
        roamingView.showData(selectedCode);
    }

    public void showData(String selectedCode) {
        this.selectedCode = selectedCode;
        dataList = getData();
        // With no rows it returns before any dialog exists, so nothing is shown and the listener
        // is never called.
        if (dataList.size() == 0) return;
        // The dialog is built once per view because setContentView(this) attaches this view to it.
        // Later calls reuse it and refresh only the rows.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog03);
            dialog.setContentView(this);
            dialog.setCancelable(true);
            // The window spans the full configured screen width and sits at the bottom edge.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Config.SCREEN_WIDTH;
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
        }
        // getAdapter ran in initView while dataList was still null, so this call is what supplies
        // the rows.
        adapter.updateListView(dataList);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tv: {
                dialog.dismiss();
                break;
            }
            // Save reports the current selectedCode, which is the one passed to showData if no row
            // was tapped.
            case R.id.save_tv: {
                if (onSelectListener != null)
                    onSelectListener.onSelected(selectedCode);
                dialog.dismiss();
                break;
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_select_global_roming, this);

        View view;
        view = findViewById(R.id.close_tv);
        view.setVisibility(View.GONE);
        view = findViewById(R.id.save_tv);
        view.setVisibility(View.GONE);

        listView = findViewById(R.id.list_view);
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
                Map<String, Object> mapItem = dataList.get(index);
                // String.format turns whatever type the column holds into a String; a numeric 86
                // becomes "86".
                selectedCode = String.format("%s", mapItem.get("area_code"));
                // Refreshing before dismissing moves the check mark to the tapped row.
                adapter.notifyDataSetChanged();
                if (onSelectListener != null)
                    onSelectListener.onSelected(selectedCode);
                dialog.dismiss();
            }
        });
    }

    // 获取数据
    private List<Map<String, Object>> getData() {
        // Each returned map has the keys name and area_code, which the adapter and the click
        // handler read.
        return MyDBHelperV2.select("SELECT `name`, `area_code` FROM  a_global_roaming");
    }

    public BaseAdapter getAdapter() {
        if (adapter == null) {
            // 设置数据
            adapter = new BaseAdapter(dataList);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> dataList, int position, View
                        view, ViewGroup parent) {
                    ViewHolderItem holder;
                    // Row views are reused: a new row is inflated and styled once and keeps its
                    // holder in the tag, and recycled rows just read the tag back.
                    if (view == null) {
                        holder = new ViewHolderItem();
                        view = ((Activity) context).getLayoutInflater().inflate(
                                R.layout.item_screen_data, null);

                        holder.titleTV = view.findViewById(R.id.title_tv);
                        holder.titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                        holder.titleTV.setPadding(0, 10, 20, 10);
                        holder.titleTV.setTextSize(13);

                        holder.selectStateIV = view.findViewById(R.id.select_state);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolderItem) view.getTag();
                    }
                    // Reads from the outer dataList field, not from the callback's dataList
                    // parameter.
                    Map<String, Object> map = SelectGlobalRoaming.this.dataList.get(position);
                    String title = map.get("name") + " +" + map.get("area_code");
                    holder.titleTV.setText(title);
                    // Unselected rows use INVISIBLE rather than GONE, so the icon keeps its space
                    // and row text stays aligned.
                    if (map.get("area_code").equals(selectedCode)) {
                        holder.selectStateIV.setVisibility(VISIBLE);
                    } else {
                        holder.selectStateIV.setVisibility(INVISIBLE);
                    }
                    return view;
                }

                class ViewHolderItem {
                    TextView titleTV;
                    QFImageView selectStateIV;
                }
            });
        }
        return adapter;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelected(String code);
    }
}
