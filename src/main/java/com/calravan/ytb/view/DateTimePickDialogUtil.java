/*
 * Builds and shows a dialog with a DatePicker above a 24-hour TimePicker, both preset from
 * initDateTime. Its positive button writes the chosen date and minute back into the TextView that
 * was passed in. Each call to dateTimePicKDialog creates new pickers and stores them in the
 * fields. The button's listener reads those fields when it is tapped.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with a date and a time picker, starting from initDateTime ("yyyy年MM月dd日 HH:mm",
 * now when it cannot be read); 设置 writes the chosen time in the same form into the given view.
 */
public class DateTimePickDialogUtil {

    /**
     * Both parsing and formatting use this pattern, so text written into the TextView can later be
     * passed back as initDateTime and read again.
     */
    private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

    private final Activity activity;
    private final String initDateTime;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        // The catch covers a null initDateTime as well as unreadable text. Either way, calendar
        // keeps the current time.
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
        } catch (ParseException | NullPointerException e) {
            // 无法解析时从当前时间开始
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(activity);
        // Calendar.MONTH is zero-based, which is what DatePicker expects, so no conversion is
        // needed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        // Seconds are set to 0. Milliseconds keep the value from getInstance, but
                        // the pattern does not print them.
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        inputDate.setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(chosen.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // show() has already run on the builder, so the returned dialog is already on screen.
        return dialog;
    }
}
