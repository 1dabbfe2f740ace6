/*
 * Opens TimerListA with dataType "9" over three scripted exams and checks the ExaminationTimerView
 * in each row. It checks the title, the month label, the price and member-price texts, and the
 * click that opens EDetailA. items() unwraps the HeaderViewListAdapter when present, so positions
 * count only exam rows. row() builds a row view and takes the first child of its content_ll as the
 * ExaminationTimerView.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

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

/** The exam timetable's rows (ExaminationTimerView in TimerListA, opened from the exam list's calendar icon with "dataType" 9): month, prices, opening the exam. */
@RunWith(RobolectricTestRunner.class)
public class ExaminationTimerViewTest {

    private TimerListA screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Three rows: E1 costs 30 plus 10 points with member prices of 0, E2 is free, and E3 costs
        // 50 with a member price of 20.
        TestYTBApplication.serve("{\"types\":{\"getExaminationList2\":{\"result\":["
                + "{\"courseNo\":\"E1\",\"courseName\":\"执兽模拟考\",\"teachers\":\"王医生\",\"startTime\":\"2020-06-01 09:00:00\",\"endTime\":\"2099-06-01 11:00:00\",\"salePrice\":\"30\",\"saleIntegral\":\"10\",\"saleVipPrice\":\"0\",\"saleVipIntegral\":\"0\"},"
                + "{\"courseNo\":\"E2\",\"courseName\":\"免费小测\",\"startTime\":\"2099-07-01 09:00:00\",\"endTime\":\"2099-07-01 11:00:00\",\"salePrice\":\"0\",\"saleIntegral\":\"0\",\"saleVipPrice\":\"0\",\"saleVipIntegral\":\"0\"},"
                + "{\"courseNo\":\"E3\",\"courseName\":\"会员价考试\",\"startTime\":\"2099-08-01 09:00:00\",\"endTime\":\"2099-08-01 11:00:00\",\"salePrice\":\"50\",\"saleIntegral\":\"0\",\"saleVipPrice\":\"20\",\"saleVipIntegral\":\"0\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerListA.class).putExtra("dataType", "9");
        screen = Robolectric.buildActivity(TimerListA.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view);
        // Waits until all three scripted exams are in the adapter before any test builds a row.
        Wait.until(() -> items() != null && items().getCount() == 3);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListAdapter items() {
        ListAdapter a = list.getAdapter();
        // Falls back to the adapter itself when no header wrapper is present.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private ExaminationTimerView row(int position) {
        View row = items().getView(position, null, list);
        return (ExaminationTimerView) ((ViewGroup) row.findViewById(R.id.content_ll)).getChildAt(0);
    }

    @Test
    public void aRowShowsTheExamItsMonthAndPriceAndOpensTheExam() {
        ExaminationTimerView exam = row(0);
        assertEquals("执兽模拟考", exam.titleTV.getText().toString());
        // The month label comes from E1's startTime.
        assertEquals("六月", exam.monthTV.getText().toString());
        // Price 30 and integral 10 combine into one text, and member price and integral of 0 give
        // 会员免费.
        assertEquals("金额 ¥30+10积分", exam.priceTV.getText().toString());
        assertEquals("会员免费", exam.priceVipTV.getText().toString());
        exam.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Clicking the row starts EDetailA with the row's courseNo as dataNo.
        assertEquals(EDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("E1", next.getStringExtra("dataNo"));
    }

    @Test
    public void aFreeExamHidesTheMemberPriceAndAMemberPriceIsShown() {
        // E2 has every price at 0, so it shows 免费 and hides the member line. E3's member price of
        // 20 is shown as 会员价 ¥20.
        assertEquals("免费", row(1).priceTV.getText().toString());
        assertEquals(View.GONE, row(1).priceVipTV.getVisibility());
        assertEquals("会员价 ¥20", row(2).priceVipTV.getText().toString());
    }
}
