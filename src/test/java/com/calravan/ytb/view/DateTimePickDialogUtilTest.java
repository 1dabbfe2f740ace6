/*
 * Opens the reminder settings screen for D1001 as a signed-in user and clicks its time field,
 * which shows an AlertDialog holding a date picker and a time picker. The tests read that dialog
 * through ShadowAlertDialog, set the pickers, and press confirm or cancel. They then check the
 * text written back into the field and the values the pickers start from the next time the dialog
 * opens.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.activity.utilac.RemindSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date-time picker as the reminder screen opens it from its time field. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickDialogUtilTest {

    /**
     * Returns the time field; each test clicks it to open the picker.
     */
    private EditText openTimeField() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent().putExtra("no", "D1001");
        intent.setClassName("com.calravan.ytb", RemindSetActivity.class.getName());
        RemindSetActivity screen = Robolectric.buildActivity(RemindSetActivity.class, intent).setup().get();
        return screen.findViewById(R.id.arsd_et_time);
    }

    private static AlertDialog picker() {
        // Takes the alert dialog shown most recently, so after a second click it returns the new
        // dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }


    private static LinearLayout findPickers(AlertDialog dialog) {
        // The dialog's custom view is a LinearLayout whose first child is the DatePicker and whose
        // second child is the TimePicker.
        return (LinearLayout) shadowOf(dialog).getView();
    }

    @Test
    public void aChosenTimeIsWrittenIntoTheFieldAndReopensThePicker() {
        EditText time = openTimeField();
        time.performClick();
        AlertDialog dialog = picker();
        // The title starts as the current time in the field's pattern: year 年, month 月, day 日,
        // then hours and minutes.
        String now = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date());
        assertEquals(now, shadowOf(dialog).getTitle().toString());
        LinearLayout layout = findPickers(dialog);
        ((DatePicker) layout.getChildAt(0)).updateDate(2027, 2, 5);
        TimePicker clock = (TimePicker) layout.getChildAt(1);
        clock.setHour(8);
        clock.setMinute(30);
        // Pressing the positive button writes the chosen moment into the field. DatePicker months
        // count from 0, so month 2 appears as 03 in the text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027年03月05日 08:30", time.getText().toString());

        // A second click parses the field's text back, so the title and pickers start from the
        // saved time. The negative button then leaves the text unchanged.
        time.performClick();
        AlertDialog again = picker();
        assertEquals("2027年03月05日 08:30", shadowOf(again).getTitle().toString());
        LinearLayout layout2 = findPickers(again);
        assertEquals(2027, ((DatePicker) layout2.getChildAt(0)).getYear());
        assertEquals(2, ((DatePicker) layout2.getChildAt(0)).getMonth());
        assertEquals(8, ((TimePicker) layout2.getChildAt(1)).getHour());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027年03月05日 08:30", time.getText().toString());
    }

    @Test
    public void anUnreadableTimeStartsFromNow() {
        EditText time = openTimeField();
        // Text that does not match the pattern makes the picker start from the current time, which
        // is compared here by year and hour only.
        time.setText("明天");
        time.performClick();
        LinearLayout layout = findPickers(picker());
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertEquals(now.get(java.util.Calendar.YEAR), ((DatePicker) layout.getChildAt(0)).getYear());
        assertEquals(now.get(java.util.Calendar.HOUR_OF_DAY), ((TimePicker) layout.getChildAt(1)).getHour());
    }
}
