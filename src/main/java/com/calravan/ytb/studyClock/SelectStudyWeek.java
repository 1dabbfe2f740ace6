/*
 * Lets the user pick several days of the week in a dialog that slides up from the bottom, and
 * hands back the chosen days as a comma-joined string of short names. The static showData reads
 * the days already chosen from a string, then builds a fresh view and opens it. Each tap on a row
 * adds the day to selectedList or removes it, and the adapter redraws the check marks. Save sorts
 * the selection by day number, joins the names, passes them to the listener and closes the dialog.
 */
package com.calravan.ytb.studyClock;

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

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Week;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectStudyWeek extends LinearLayout implements View.OnClickListener {
    private final Context context;
    /**
     * Read once when the view is built. A list position is an index into this list, both in the
     * row click handler and in the adapter.
     */
    private final List<Week> weekList = GlobalObject.getWeeks();
    /**
     * showData replaces this list with the one the caller gives, so row taps and the sort on save
     * change that same list object in place.
     */
    private List<Week> selectedList = new ArrayList<>();

    private Dialog dialog;
    private ListView listView;
    private OnSelectListener onSelectListener;

    /**
     * A day counts as chosen when its short name appears anywhere inside weekTimesStr as a
     * substring. A null string throws a NullPointerException on contains. Each call makes a new
     * view with its own dialog.
     */
    public static void showData(Context context, String weekTimesStr, OnSelectListener onSelected) {
        List<Week> selectedList = new ArrayList<>();
        List<Week> allWeeks = GlobalObject.getWeeks();
        for (Week week : allWeeks) {
            if (weekTimesStr.contains(week.getShortName()))
                selectedList.add(week);
        }


        SelectStudyWeek view = new SelectStudyWeek(context);
        view.setOnSelectListener(onSelected);
        view.showData(selectedList);
    }

    /**
     * The dialog is made only once for each view. It uses this view as its content, spans the full
     * screen width and sits at the bottom. The adapter already exists here because the constructor
     * called getAdapter through initView.
     */
    public void showData(List<Week> selectedWeeks) {
        this.selectedList = selectedWeeks;
        if (this.dialog == null) {
            dialog = new Dialog(context, R.style.dialog03);
            dialog.setContentView(this);
            dialog.setCancelable(true);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Config.SCREEN_WIDTH;
            lp.gravity = Gravity.BOTTOM;

            dialog.getWindow().setAttributes(lp);
        }

        adapter.notifyDataSetChanged();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_tv) {
            this.dialog.dismiss();
        } else if (id == R.id.save_tv) {
            if (this.onSelectListener != null) {
                // Orders days by getNo, lowest first. If the selected days are numbered 3 and 1,
                // the result is day 1's short name, a comma, then day 3's short name.
                Comparator<Week> comparator = new Comparator<Week>() {
                    @Override
                    public int compare(Week o1, Week o2) {
                        if (o1.getNo() > o2.getNo())
                            return 1;
                        return -1;
                    }
                };

                Collections.sort(this.selectedList, comparator);

                StringBuilder sb = new StringBuilder();
                // A comma goes only between entries, so no day gives an empty string and one day
                // gives just its name.
                for (int i = 0; i < this.selectedList.size(); i++) {
                    sb.append(this.selectedList.get(i).getShortName());
                    if (i < this.selectedList.size() - 1)
                        sb.append(",");
                }
                this.onSelectListener.onSelected(sb.toString());
            }
            // The dialog closes after save even when no listener has been set.
            this.dialog.dismiss();
        }
    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.view_select_study_week, this);

        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);

        this.listView = findViewById(R.id.list_view);
        this.listView.setAdapter(getAdapter());

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggling uses List.contains and List.remove, so whether a day counts as already
                // chosen depends on Week's equals.
                Week week = weekList.get(i);
                if (selectedList.contains(week))
                    selectedList.remove(week);
                else
                    selectedList.add(week);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private BaseAdapter adapter;

    /**
     * Builds the adapter on first use over weekList and returns that same instance on later calls.
     */
    public BaseAdapter getAdapter() {
        if (this.adapter == null) {
            this.adapter = new BaseAdapter(this.weekList);
            this.adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(final List<?> list, final int position, View convertView, ViewGroup parent) {
                    ViewHolderItem holder;
                    if (convertView == null) {
                        holder = new ViewHolderItem();

                        // The context is cast to Activity to get its inflater, so this view needs
                        // an Activity context or it throws a ClassCastException.
                        convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_screen_data, null);
                        holder.titleTV = convertView.findViewById(R.id.title_tv);
                        holder.titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                        holder.titleTV.setPadding(0, 10, 20, 10);
                        holder.titleTV.setTextSize(13);

                        holder.selectStateIV = convertView.findViewById(R.id.select_state);
                        convertView.setTag(holder);
                    } else
                        holder = (ViewHolderItem) convertView.getTag();

                    // The row's day is fetched again from GlobalObject.getWeeks() by position, not
                    // from weekList. The check mark is right only while both lists line up.
                    Week week = GlobalObject.getWeeks().get(position);
                    String name = week.getName() + " " + week.getEnglishName();
                    holder.titleTV.setText(name);
                    if (selectedList.contains(week)) {
                        holder.selectStateIV.setVisibility(VISIBLE);
                    } else {
                        // INVISIBLE keeps the check mark's space, so row text stays in the same
                        // place whether or not the day is chosen.
                        holder.selectStateIV.setVisibility(INVISIBLE);
                    }

                    return convertView;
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

    /**
     * Gets the sorted short names joined by commas, or an empty string when no day is chosen.
     */
    public interface OnSelectListener {
        void onSelected(String selectedStr);
    }

    public SelectStudyWeek(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SelectStudyWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SelectStudyWeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
