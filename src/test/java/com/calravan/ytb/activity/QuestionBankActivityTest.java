/*
 * Tests the question bank's summary and its answer tiles against a canned getmyexarminfo reply,
 * with isBuyBeastExam answered as a failure. open serves the given exam info, builds the screen
 * with a title and num 0, and waits until the answer count is filled in. The tests then read the
 * countdown, rank, counts and achievement text. The last test clicks each tile and checks the
 * WebConfigure that the started answer page carries.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.VeterinarianExamination.WebAnswerActivity;
import com.calravan.ytb.model.WebConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The question bank (QuestionBankActivity) as the home page's function tile "A1026" opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankActivityTest {

    private QuestionBankActivity screen;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static String inDays(double days) {
        // Turns a day count into a timestamp that far from now; 10.1 days adds 872,640,000 ms, and
        // the fraction keeps the expected countdown clear of a whole-day boundary.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (long) (days * 24 * 3600 * 1000)));
    }

    private void open(String info) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getmyexarminfo\":{\"result\":" + info + "},\"isBuyBeastExam\":{\"code\":\"fail\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(YTBApplication.getInstance(), QuestionBankActivity.class)
                .putExtra("title", "题库").putExtra("num", 0);
        screen = Robolectric.buildActivity(QuestionBankActivity.class, intent).setup().get();
        // textView12 holds the answer count, which stays empty until the reply is shown, so it
        // marks the load as done.
        Wait.until(() -> !text(R.id.textView12).isEmpty());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersExamDaysLeftScoresRankAndAchievement() throws Exception {
        open("{\"extime\":\"" + inDays(10.1) + "\",\"t_rank\":\"5\",\"t_ansnum\":\"120\",\"t_trueanum\":\"8\",\"t_achievement\":\"学霸\"}");
        // An exam 10.1 days ahead is expected to show as 10 whole days left.
        assertEquals("10", text(R.id.daojishitianshu));
        assertEquals("第5名", text(R.id.wodepaimingtext));
        assertEquals("120", text(R.id.textView12));
        assertEquals("8", text(R.id.textView13));
        assertEquals("学霸", text(R.id.wodechengjiutext));
        // docno is read from the first recorded getmyexarminfo request in the server's request
        // log, and it must be the logged-in user's number.
        assertEquals("U20200101001", TestYTBApplication.server.requests().stream()
                .filter(r -> "getmyexarminfo".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("docno"));
    }

    @Test
    public void aPastExamARankOver100AndNoAchievement() throws Exception {
        // An exam 2 days past shows 0 rather than a negative count, a rank of 101 falls off the
        // board, and an empty achievement gets the placeholder text.
        open("{\"extime\":\"" + inDays(-2) + "\",\"t_rank\":\"101\",\"t_ansnum\":\"3\",\"t_trueanum\":\"1\",\"t_achievement\":\"\"}");
        assertEquals("0", text(R.id.daojishitianshu));
        assertEquals("未上榜", text(R.id.wodepaimingtext));
        assertEquals("尚未获得", text(R.id.wodechengjiutext));
    }

    @Test
    public void rankZeroMeansNotTakingPart() throws Exception {
        // Rank 0 is a case of its own with its own text, separate from ranks over 100.
        open("{\"extime\":\"" + inDays(1.5) + "\",\"t_rank\":\"0\",\"t_ansnum\":\"0\",\"t_trueanum\":\"0\",\"t_achievement\":\"学徒\"}");
        assertEquals("未参加", text(R.id.wodepaimingtext));
    }

    @Test
    public void theTilesOpenTheirAnswerPages() throws Exception {
        open("{\"extime\":\"" + inDays(3) + "\",\"t_rank\":\"7\",\"t_ansnum\":\"1\",\"t_trueanum\":\"1\",\"t_achievement\":\"\"}");
        int[] tiles = {R.id.zhuanxiang, R.id.linianzhenti, R.id.moniukaoshi, R.id.wodecuoti, R.id.wodeshoucang, R.id.yingxiongbang};
        String[] types = {"2", "3", "4", "5", "6", "7"};
        // sourceType runs 0, 1, 2, 4, 5 across the tiles, skipping 3, and the hero board tile
        // sends none.
        String[] sources = {"0", "1", "2", "4", "5", null};
        for (int i = 0; i < tiles.length; i++) {
            // Each click is followed by reading the next started intent, so the intents are taken
            // one per tile, in order.
            screen.findViewById(tiles[i]).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebAnswerActivity.class.getName(), page.getComponent().getClassName());
            WebConfigure configure = (WebConfigure) page.getSerializableExtra("webConfigure");
            assertEquals(types[i], configure.getType());
            assertEquals("U20200101001", configure.getInfo().get("no"));
            assertEquals(sources[i], configure.getInfo().get("sourceType"));
        }
    }
}
