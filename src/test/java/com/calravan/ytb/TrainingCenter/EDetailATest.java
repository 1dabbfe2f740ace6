/*
 * Exercises EDetailA against scripted server replies. open() serves the combined reply set,
 * launches the activity for exam E1 and waits until the share-info request has gone out, then
 * waits for the purchase check with a 1000 ms limit. Each test therefore starts with the detail
 * loaded. series() and detail() build the JSON fragments for the series info and the exam detail.
 * detail() gives start and end as millisecond offsets from now through at(), which places the live
 * window before, around or after the current time. open() sets screen and player, which the tests
 * and text() then read. find() and findPdf() walk the pager's view tree to reach the view behind a
 * chosen tab.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.video.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An exam's detail (EDetailA, opened from an exam row with "dataNo"): its series, progress, live timer phases, the exercises to answer and the courseware (PdfView, up to the PDF viewer's native part). */
@RunWith(RobolectricTestRunner.class)
public class EDetailATest {

    private EDetailA screen;
    private PlayView player;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Formats the current time plus the offset in the pattern the replies use for startTime and
     * endTime. Negative offsets give past times; at(-3600_000L) is one hour ago.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /**
     * The three numbers go straight into user_count, series_look_length and series_length, which
     * the tests read back as the learner count and the study progress.
     */
    private static String series(int userCount, int look, int length) {
        return "\"getExaminationgetSeriesInfo\":{\"result\":{\"class_id\":\"C1\",\"class_name\":\"执兽全程班\",\"is_cerificate\":1,"
                + "\"user_count\":" + userCount + ",\"series_look_length\":" + look + ",\"series_length\":" + length + ",\"course_list\":[]}}";
    }

    /**
     * price is spliced in raw, so it must be one or more comma-separated JSON members without
     * braces, such as "salePrice":0,"saleIntegral":0.
     */
    private static String detail(long start, long end, String price) {
        return "\"getExaminationDetailInfo\":{\"result\":{\"info\":{\"courseNo\":\"E1\",\"courseName\":\"执兽考前冲刺\"," + price
                + ",\"charRoomId\":\"room1\",\"startTime\":\"" + at(start) + "\",\"endTime\":\"" + at(end) + "\"}}}";
    }

    private void open(String types) throws Exception {
        TestYTBApplication.serve("{\"types\":{" + types + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EDetailA.class).putExtra("dataNo", "E1");
        screen = Robolectric.buildActivity(EDetailA.class, intent).setup().get();
        player = screen.findViewById(R.id.my_video_view);
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getShareInfo".equals(r.getJSONObject("params").getString("type"))));
        // The purchase check is awaited separately, with its own 1000 ms limit.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "isBuyCourse".equals(r.getJSONObject("params").getString("type"))), 1000);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSeriesAndThePlayerTitle() throws Exception {
        // Worked case: 450 of 1800 is 25%, and 12345 learners show as 1.23w (12345 / 10000 =
        // 1.2345, cut to two decimals). The exam ended an hour ago and is free.
        open(series(12345, 450, 1800) + "," + detail(-5 * 3600_000L, -3600_000L, "\"salePrice\":0,\"saleIntegral\":0"));
        assertEquals("执兽全程班", text(R.id.series_title_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.certificate_tv).getVisibility());
        assertEquals("1.23w人已学", text(R.id.study_count_tv));
        assertEquals("学习进度:25%", text(R.id.study_progress_tv));
        assertEquals("执兽考前冲刺", player.getNavView().getTitleTV().getText().toString());
    }

    @Test
    public void fewLearnersHideTheCountAndProgressIsCappedAt100() throws Exception {
        // 2000 watched against a length of 1800 would be about 111%, yet the expected text is
        // 100%. A count of 99 learners hides the count line.
        open(series(99, 2000, 1800) + "," + detail(-5 * 3600_000L, -3600_000L, "\"salePrice\":0,\"saleIntegral\":0"));
        assertEquals(View.GONE, screen.findViewById(R.id.study_count_tv).getVisibility());
        assertEquals("学习进度:100%", text(R.id.study_progress_tv));
    }

    @Test
    public void beforeTheStartAPaidExamOffersBuyingAndBooking() throws Exception {
        // Starts three hours ahead, costs 50, and has no isBuyCourse reply, so the player's info
        // view should offer btn3 and the booking label on btn4.
        open(series(0, 0, 10) + "," + detail(3 * 3600_000L, 5 * 3600_000L, "\"salePrice\":50,\"saleIntegral\":0,\"saleVipPrice\":50"));
        assertEquals(View.VISIBLE, player.getPlayInfoView().getBtn3().getVisibility());
        assertEquals("预约观看", player.getPlayInfoView().getBtn4().getText().toString());
    }

    @Test
    public void duringTheLiveABoughtExamShowsTheRoomChat() throws Exception {
        // Live from one hour ago to one hour ahead. The isBuyCourse reply carries an orderNo,
        // which is what marks the exam as bought here.
        open(series(0, 0, 10) + "," + detail(-3600_000L, 3600_000L, "\"salePrice\":50,\"saleIntegral\":0")
                + ",\"isBuyCourse\":{\"result\":{\"orderNo\":\"O1\"}}");
        // The chat appears only after the purchase reply is handled, so the test polls for it
        // before asserting.
        Wait.until(() -> screen.findViewById(R.id.room_chat_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.getPlayInfoView().getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.room_chat_view).getVisibility());
    }

    @Test
    public void aFailedDetailShowsTheServersMessage() throws Exception {
        // The detail reply is a failure with a message, so the toast should carry that message and
        // the practice icon stays gone.
        open(series(0, 0, 10) + ",\"getExaminationDetailInfo\":{\"code\":\"fail\",\"message\":\"考试不存在\"}");
        assertEquals("考试不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.practice_iv).getVisibility());
    }

    @Test
    public void theExamTabListsTheExercisesAndOpensOneToAnswer() throws Exception {
        open(series(0, 0, 10) + "," + detail(-5 * 3600_000L, -3600_000L, "\"salePrice\":0,\"saleIntegral\":0")
                + ",\"getVetCourseExerciseList\":{\"result\":[{\"exerciseName\":\"第一章真题\",\"exerciseURL\":\"http://127.0.0.1/ex1.html\"}]}");
        // Tabs are matched by their title text rather than by index, so the lookup does not depend
        // on tab order.
        android.widget.LinearLayout tabs = screen.findViewById(R.id.top_btn_ll);
        VetTestView exam = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            com.calravan.ytb.bottomBtnBarView.LineBtnView tab = (com.calravan.ytb.bottomBtnBarView.LineBtnView) tabs.getChildAt(i);
            if ("考点真题".contentEquals(tab.getBtnView().getTitleTV().getText())) {
                tab.performClick();
                // Idling the main looper lets the pager settle on the clicked tab before its view
                // tree is searched.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                exam = find(screen.findViewById(R.id.view_page));
            }
        }
        // If no tab carried the title, exam stays null and this line fails with a
        // NullPointerException.
        com.calravan.ytb.customView.listview.XListView list = exam.findViewById(R.id.list_view);
        Wait.until(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("第一章真题", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        // Tapping content_ll should start an activity whose url extra is the row's exerciseURL.
        row.findViewById(R.id.content_ll).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("http://127.0.0.1/ex1.html", next.getStringExtra("url"));
        // The exercise-list request is expected to send the exam's dataNo, E1, as videoNo.
        assertEquals("E1", TestYTBApplication.server.requests().stream()
                .filter(r -> "getVetCourseExerciseList".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("videoNo"));
    }

    /**
     * Depth-first search that returns the first VetTestView in child order, or null when the
     * subtree holds none.
     */
    private static VetTestView find(View v) {
        if (v instanceof VetTestView) {
            return (VetTestView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                VetTestView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCoursewareIsOfferedForDownloadAndAFailedDownloadSaysSo() throws Exception {
        // pdfPath names a document whose download is expected to fail, which drives the page to
        // its error text.
        open(series(0, 0, 10) + "," + detail(-5 * 3600_000L, -3600_000L, "\"salePrice\":0,\"saleIntegral\":0,\"pdfPath\":\"doc/missing-k1.pdf\""));
        android.widget.LinearLayout tabs = screen.findViewById(R.id.top_btn_ll);
        // The courseware tab appears only after the detail with its pdfPath has arrived, so it is
        // awaited before the tabs are scanned.
        Wait.until(() -> com.calravan.ytb.Views.withText(tabs, "课件下载") != null);
        PdfView pdf = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            com.calravan.ytb.bottomBtnBarView.LineBtnView tab = (com.calravan.ytb.bottomBtnBarView.LineBtnView) tabs.getChildAt(i);
            if ("课件下载".contentEquals(tab.getBtnView().getTitleTV().getText())) {
                tab.performClick();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                pdf = findPdf(screen.findViewById(R.id.view_page));
            }
        }
        // Before any download, the download panel is shown and pdf_view2 is hidden.
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.download_pdf_ll).getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.pdf_view2).getVisibility());
        pdf.findViewById(R.id.download_btn).performClick();
        View error = pdf.findViewById(R.id.error_tv);
        // After the failed download, error_tv turns visible and the download panel is hidden.
        Wait.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.download_pdf_ll).getVisibility());
    }

    @Test
    public void tappingEvaluateBeforeItsStateHasComeDoesNothing() throws Exception {
        open(series(0, 0, 10) + "," + detail(-5 * 3600_000L, -3600_000L, "\"salePrice\":0,\"saleIntegral\":0"));
        // No getEvaluateState reply is scripted, so tapping evaluate adds no EvaluateView
        // fragment.
        screen.findViewById(R.id.evaluate_btn).performClick();
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("EvaluateView"));
    }

    /**
     * Same depth-first search as find(), but for the first PdfView.
     */
    private static PdfView findPdf(View v) {
        if (v instanceof PdfView) {
            return (PdfView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                PdfView found = findPdf(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
