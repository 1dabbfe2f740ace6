/*
 * Shows a dialog at the bottom of the screen with year, month and day wheels, seeded from a string
 * date. It passes the picked date as ints to the caller's ChooseDateInterface only when confirm is
 * pressed. createDialog stores the pickers in fields and registers this object on the year and
 * month wheels, so setMaxDay can cap the day wheel at the chosen month's length.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

import java.util.Calendar;

/**
 * 年月日选择弹框：三个滚轮（年、月、日），确定时把所选的 {年, 月, 日} 交给 ChooseDateInterface.sure。
 */
public class ChooseDateUtil implements NumberPicker.OnValueChangeListener {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private Dialog dialog;

    public interface ChooseDateInterface {
        void sure(int[] data);
    }

    /**
     * @param date 初始日期 {年, 月, 日}，如 {"2021", "03", "26"}
     */
    public void createDialog(Context context, String[] date, final ChooseDateInterface chooseDateInterface) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        dialog = new Dialog(context, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_choose_date);
        yearPicker = (NumberPicker) dialog.findViewById(R.id.choose_date_year);
        monthPicker = (NumberPicker) dialog.findViewById(R.id.choose_date_month);
        dayPicker = (NumberPicker) dialog.findViewById(R.id.choose_date_day);
        yearPicker.setMinValue(year - 10);
        yearPicker.setMaxValue(year + 10);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        // Missing or unparsable parts fall back to the current year, month 1 and day 1.
        yearPicker.setValue(toInt(date, 0, year));
        monthPicker.setValue(toInt(date, 1, 1));
        // The month length must be set before the day is placed: for a non-leap February with day
        // "31", the max becomes 28 and Math.min puts the day at 28.
        setMaxDay();
        dayPicker.setValue(Math.min(toInt(date, 2, 1), dayPicker.getMaxValue()));
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dialog.findViewById(R.id.choose_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.choose_date_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back. The array is {year, month 1-12, day}, with the
                // month not shifted to Calendar's 0-based form.
                dialog.dismiss();
                if (chooseDateInterface != null) {
                    chooseDateInterface.sure(new int[]{yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()});
                }
            }
        });
        dialog.show();
        // Width and bottom gravity are applied after show(). The width comes from
        // Config.SCREEN_WIDTH, which LoadingActivity fills from the display metrics.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = Config.SCREEN_WIDTH;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        setMaxDay();
    }

    /** 按所选年月设置当月天数 */
    private void setMaxDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time fields so only the given year and month count. Calendar
        // months are 0-based, hence the -1.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Any failure (a null array, a short array, a null element or a non-number) yields def.
     * Leading zeros parse normally, so "03" becomes 3.
     */
    private static int toInt(String[] date, int i, int def) {
        try {
            return Integer.parseInt(date[i].trim());
        } catch (Exception e) {
            return def;
        }
    }
}
