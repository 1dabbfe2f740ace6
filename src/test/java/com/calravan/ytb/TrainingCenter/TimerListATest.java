/*
 * Robolectric tests of TimerListA, the course timetable. Before each test, serve answers both
 * getTimeSlotLive, with three lives, and getExaminationList2, with one exam, so the same data
 * backs the live tests and the exam test. A dataType extra of "9" is what turns the screen to
 * exams. open waits until the list's data adapter reaches the expected count. live reads the
 * LiveTimeView inside a row's content_ll, and sent returns the first request of a given type.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The course timetable (TimerListA, opened from the learning centre without extras, or with "dataType"). */
@RunWith(RobolectricTestRunner.class)
public class TimerListATest {

    private TimerListA screen;
    private ListView list;

    @Before
    public void serve() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Each live covers one case. L1 ended in January 2020. L2 is in May 2099 with
        // is_reservation_data 1. L3 is also in May 2099, with is_reservation_series and
        // is_eliminate_reservation both 1.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getTimeSlotLive\":{\"result\":["
                + "{\"liveId\":\"L1\",\"liveName\":\"往期直播\",\"liveStartTime\":\"2020-01-10 19:00:00\",\"liveEndTime\":\"2020-01-10 21:00:00\"},"
                + "{\"liveId\":\"L2\",\"liveName\":\"已约直播\",\"liveStartTime\":\"2099-05-01 19:00:00\",\"liveEndTime\":\"2099-05-01 21:00:00\",\"is_reservation_data\":1},"
                + "{\"liveId\":\"L3\",\"liveName\":\"取消的预约\",\"liveStartTime\":\"2099-05-20 19:00:00\",\"liveEndTime\":\"2099-05-20 21:00:00\",\"is_reservation_series\":1,\"is_eliminate_reservation\":1}]},"
                + "\"getExaminationList2\":{\"result\":[{\"courseNo\":\"E1\",\"courseName\":\"执兽模拟考\",\"teachers\":\"王医生\",\"startTime\":\"2099-06-01 09:00:00\",\"endTime\":\"2099-06-01 11:00:00\"}]}}}");
    }

    @After
    public void restore() throws Exception {
        // Passes null to serve after every test, undoing the answers set in serve.
        TestYTBApplication.serve(null);
    }

    private void open(Intent intent, int count) throws Exception {
        screen = Robolectric.buildActivity(TimerListA.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view);
        // items() is null until an adapter is set, so it is checked before its count.
        Wait.until(() -> items() != null && items().getCount() == count);
    }

    private ListAdapter items() {
        ListAdapter a = list.getAdapter();
        // Handles both a header-wrapped adapter and a plain one, and returns the data adapter
        // either way.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private LiveTimeView live(int position) {
        // Builds a fresh row with no convertView, then takes the first child of its content_ll as
        // the LiveTimeView.
        View row = items().getView(position, null, list);
        return (LiveTimeView) ((ViewGroup) row.findViewById(R.id.content_ll)).getChildAt(0);
    }

    private JSONObject sent(String type) {
        // Walks the recorded requests in order and returns the params of the first match, or null
        // when none has that type.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                return r.getJSONObject("params");
            }
        }
        return null;
    }

    @Test
    public void showsThisMonthsLivesFromItsFirstDay() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), TimerListA.class), 3);
        assertEquals("课程时间表", screen.getTitleTV().getText().toString());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. The month is not zero-padded, so March 2025
        // gives "2025-3-01".
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-01", sent("getTimeSlotLive").getString("startTime"));
        // Row 1 is L2, so the rows keep the order of the answer.
        assertEquals("已约直播", live(1).titleTV.getText().toString());
    }

    @Test
    public void onlyTheFirstLiveOfEachMonthShowsTheMonth() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), TimerListA.class), 3);
        // L1 (January 2020) and L2 (May 2099) each start a month and show the tag. L3 shares May
        // 2099 with L2, so its tag keeps its space but is INVISIBLE.
        assertEquals(View.VISIBLE, live(0).monthTV.getVisibility());
        assertEquals(View.VISIBLE, live(1).monthTV.getVisibility());
        assertEquals(View.INVISIBLE, live(2).monthTV.getVisibility());
    }

    @Test
    public void bookingStateFollowsTheReservationFieldsUntilTheEnd() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), TimerListA.class), 3);
        // L1 is past, so its state view is GONE. L2's is_reservation_data 1 reads as booked. For
        // L3, is_eliminate_reservation 1 brings back the booking offer despite
        // is_reservation_series 1.
        assertEquals(View.GONE, live(0).liveStateTV.getVisibility());
        assertEquals("已预约", live(1).liveStateTV.getText().toString());
        assertEquals("立即预约", live(2).liveStateTV.getText().toString());
    }

    @Test
    public void theExamTimetableAsksForExams() throws Exception {
        // With dataType "9" the list holds only the single exam row.
        open(new Intent(RuntimeEnvironment.getApplication(), TimerListA.class).putExtra("dataType", "9"), 1);
        assertEquals(1, items().getCount());
        // The exam request asks for everything at once with count "9999".
        assertEquals("9999", sent("getExaminationList2").getString("count"));
    }
}
