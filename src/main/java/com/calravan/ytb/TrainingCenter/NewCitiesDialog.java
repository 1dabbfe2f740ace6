/*
 * A dialog with two wheel pickers whose items come from the first two string lists in the list
 * passed in. Confirming reports the selected left and right values through the two-argument
 * OnCitiesDialogListener.back. onCreate first sets both values to the current year and month. When
 * the arrays are non-empty, it replaces them with the items the wheels start on. After that, the
 * scroll-finished callback keeps them in step with the user's choice. The third wheel in the
 * layout stays hidden.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calravan.ytb.R;
import com.calravan.ytb.customView.wheel.OnWheelChangedListener;
import com.calravan.ytb.customView.wheel.OnWheelScrollListener;
import com.calravan.ytb.customView.wheel.WheelView;
import com.calravan.ytb.customView.wheel.adapters.ArrayWheelAdapter;
import com.calravan.ytb.model.Area;
import com.calravan.ytb.model.City;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class NewCitiesDialog extends Dialog
        implements OnWheelChangedListener, View.OnClickListener, OnWheelScrollListener {

    private WheelView leftWheel;
    private WheelView rightWheel;
    private WheelView thirdWheel;
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentProviceID;
    private String mCurrentRightValue;
    /**
     * Left value reported on confirm; set in onCreate before it can be read.
     */
    private String mCurrentLeftValue = "";
    private final String mCurrentAreaID = "";
    /**
     * Items of the two wheels, copied from list in initData and indexed by each wheel's current
     * item.
     */
    private String[] mLeftDatas;
    private String[] mRightDatas;
    private final List<City> citylist = new ArrayList<>();
    private final List<Area> arealist = new ArrayList<>();
    private Button confirm;
    private Button cancle;
    private final OnCitiesDialogListener oncitiesdialoglistener;
    /**
     * Index 0 must hold the left wheel's strings and index 1 the right wheel's.
     */
    private final List<Object> list;
    private final Context context;
    private String address;
    private String nownian;
    private String nowyue;
    private boolean type = true;


    public NewCitiesDialog(Context context, int themeResId, List<Object> list,
                           OnCitiesDialogListener onCities) {

        super(context, themeResId);
        this.context = context;
        this.list = list;
        this.oncitiesdialoglistener = onCities;
    }

    public NewCitiesDialog(Context context, int themeResId, List<Object> list, boolean type,
                           OnCitiesDialogListener onCities) {

        super(context, themeResId);
        this.context = context;
        this.list = list;
        this.type = type;
        this.oncitiesdialoglistener = onCities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_layout);
        // Default result for an empty wheel is the current year and month, in the formats "yyyy"
        // and "MM".
        nownian = Tool.getMilliToDatediynew(String.valueOf(System.currentTimeMillis()), "yyyy");
        nowyue = Tool.getMilliToDatediynew(String.valueOf(System.currentTimeMillis()), "MM");
        mCurrentLeftValue = nownian;
        mCurrentRightValue = nowyue;
        // initData must run before the adapters are built, because it creates mLeftDatas and
        // mRightDatas.
        initData();
        leftWheel = (WheelView) findViewById(R.id.id_province);
        rightWheel = (WheelView) findViewById(R.id.id_city);
        thirdWheel = (WheelView) findViewById(R.id.id_area);
        confirm = (Button) findViewById(R.id.id_confirmButn);
        cancle = (Button) findViewById(R.id.id_cancelButn);
        thirdWheel.setVisibility(View.GONE);
        // The defaults follow the items the wheels show until the user scrolls.
        leftWheel.setViewAdapter(new ArrayWheelAdapter<>(context, mLeftDatas));
        rightWheel.setViewAdapter(new ArrayWheelAdapter<>(context, mRightDatas));
        // The length checks stop an empty array from being indexed, leaving the current year or
        // month as that wheel's result.
        if (mLeftDatas.length > 0) mCurrentLeftValue = mLeftDatas[leftWheel.getCurrentItem()];
        if (mRightDatas.length > 0) mCurrentRightValue = mRightDatas[rightWheel.getCurrentItem()];
        // Only scrolling listeners are registered, so a selection is read when a scroll finishes.
        leftWheel.addScrollingListener(this);
        rightWheel.addScrollingListener(this);
        // Each wheel shows three rows at a time.
        leftWheel.setVisibleItems(3);
        rightWheel.setVisibleItems(3);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    /**
     * Maps a change to the matching value by comparing the view reference, and ignores any other
     * wheel.
     */
    @Override
    public void onChanged(WheelView wheelView, int i, int i1) {
        System.out.println("onChanged:"+wheelView.getVisibility());
        if (wheelView == leftWheel) {
            int pCurrent = leftWheel.getCurrentItem();
            mCurrentLeftValue = mLeftDatas[pCurrent];

        } else if (wheelView == rightWheel) {
            int pCurrent = rightWheel.getCurrentItem();
            mCurrentRightValue = mRightDatas[pCurrent];

        }

    }

    /**
     * Fills the two wheel arrays from the first two lists passed in.
     */
    private void initData() {
        // Unchecked casts: the first two elements must be lists of strings, and list needs at
        // least two elements, or get(1) throws IndexOutOfBoundsException.
        List<String> leftValues = (List<String>) list.get(0);
        List<String> rightValues = (List<String>) list.get(1);

        mLeftDatas = new String[leftValues.size()];
        mRightDatas = new String[rightValues.size()];

        // Copied element by element into arrays for ArrayWheelAdapter.
        for (int i = 0; i < leftValues.size(); i++) {
            mLeftDatas[i] = leftValues.get(i);
        }
        for (int i = 0; i < rightValues.size(); i++) {
            mRightDatas[i] = rightValues.get(i);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel closes without calling the listener; confirm reports both values and then closes.
        if (id == R.id.id_cancelButn) {
            this.dismiss();
        } else if (id == R.id.id_confirmButn) {
            // If the user never scrolled and both arrays are non-empty, these are the wheels'
            // starting items.
            oncitiesdialoglistener.back(mCurrentLeftValue, mCurrentRightValue);
            this.dismiss();
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
        System.out.println("onScrollingStarted:"+wheelView.getVisibility());

    }

    /**
     * Uses the same mapping as onChanged; this is the callback the dialog registers, so scrolling
     * updates the result here.
     */
    @Override
    public void onScrollingFinished(WheelView wheelView) {
        System.out.println("onScrollingFinished:"+wheelView.getVisibility());
        if (wheelView == leftWheel) {
            int pCurrent = leftWheel.getCurrentItem();
            mCurrentLeftValue = mLeftDatas[pCurrent];

        } else if (wheelView == rightWheel) {
            int pCurrent = rightWheel.getCurrentItem();
            mCurrentRightValue = mRightDatas[pCurrent];

        }

    }

    /**
     * Receives the confirmed choice; this dialog calls the two-argument back with the left and
     * right values.
     */
    public interface OnCitiesDialogListener {
        void back(String area, String areacode);

        void back(String area, String areacode, String city, String citycode);
    }

}
