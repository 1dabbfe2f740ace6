/*
 * Checks the study calendar StudyCalendarView inside StudyDetailA. After the plan's detail answer
 * arrives, the calendar lists every day of the current month under a year-month title. Its next
 * and previous buttons then step one month at a time. month(offset) builds the expected
 * "yyyy-MM/day count" string from the device clock, so the assertions hold whenever the test runs.
 * restore clears the served answers afterwards.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The study calendar (StudyCalendarView) as a plan's detail (StudyDetailA) shows it. */
@RunWith(RobolectricTestRunner.class)
public class StudyCalendarViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Moves from now by offset months and pins the day to the first. getActualMaximum then gives
     * that month's length, so a February yields 28 or 29 after the slash.
     */
    private static String month(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, offset);
        cal.set(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM").format(cal.getTime()) + "/" + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void showsThePlansMonthDayByDayAndStepsByMonth() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The single dateList entry is today, so it lies inside the month first shown.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // The detail answer is served before the activity is built, since setup sends the request.
        TestYTBApplication.serve("{\"types\":{\"myStudyPlanDetail\":{\"result\":{\"studyPlanNo\":\"SP1\","
                + "\"info\":{\"planTitle\":\"外科基础\",\"startTime\":\"2026-12-01\",\"endTime\":\"2026-12-31\",\"completeDay\":3,\"finishRate\":40,\"certificateState\":0},"
                + "\"dateList\":[{\"studyDate\":\"" + today + "\",\"state\":1}],\"dataList\":[]}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyDetailA.class).putExtra("dataNo", "SP1");
        StudyDetailA detail = Robolectric.buildActivity(StudyDetailA.class, intent).setup().get();
        StudyCalendarView calendar = detail.findViewById(R.id.study_plan_canlender_view);
        TextView title = calendar.findViewById(R.id.date_tv);
        ViewGroup days = calendar.findViewById(R.id.date_rl);
        // The view opens on the week's seven days; the plan's answer turns it to the month.
        Wait.until(() -> days.getChildCount() > 7);
        // Title and child count are checked in one string: date_rl must hold exactly one child per
        // day of the month.
        assertEquals(month(0), title.getText() + "/" + days.getChildCount());
        calendar.findViewById(R.id.next_month_btn).performClick();
        assertEquals(month(1), title.getText() + "/" + days.getChildCount());
        calendar.findViewById(R.id.up_month_btn).performClick();
        // Two steps back from next month land on the month before the current one.
        calendar.findViewById(R.id.up_month_btn).performClick();
        assertEquals(month(-1), title.getText() + "/" + days.getChildCount());
    }
}
