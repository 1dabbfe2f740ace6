/*
 * Serves four posts and one recommended question to the posts tab, then builds the fourth data row
 * straight from the adapter to check the QuestionView2 it returns. recorded scans the request log
 * for postsRecommendRecord requests about Q1 with a given actionType. The test expects action 1
 * once the row is shown, and action 2 after a click that opens WebViewA on the question's answer
 * URL. The canned replies include an empty object for postsRecommendRecord, so those record calls
 * get an answer.
 */
package com.calravan.ytb.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.WebViewA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A recommended question in the posts tab (QuestionView2, the fourth row of PostsF in MainActivity): what it shows, the browse and click records, opening the answer page. */
@RunWith(RobolectricTestRunner.class)
public class QuestionView2Test {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Skips requests without params and matches type, dataNo Q1 and actionType together; any one
     * differing means no match.
     */
    private static boolean recorded(String action) {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            JSONObject p = r.getJSONObject("params");
            if (p != null && "postsRecommendRecord".equals(p.getString("type")) && "Q1".equals(p.getString("dataNo"))
                    && action.equals(p.getString("actionType"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheQuestionAndOpensItsAnswerPage() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        StringBuilder posts = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            posts.append(i > 1 ? "," : "").append("{\"ID\":\"").append(i).append("\",\"Title\":\"帖子").append(i)
                    .append("\",\"Description\":\"内容\",\"DoctorNo\":\"D1\",\"name\":\"王医生\",\"replynumber\":\"0\",\"looknumber\":\"1\",\"pub_areacategory\":\"0\",\"Department\":\"1\",\"marder_time\":\"2024-01-01 10:00:00\"}");
        }
        posts.append("]");
        TestYTBApplication.serve("{\"types\":{\"getPostsList\":{\"result\":" + posts + "},"
                + "\"postsRecommendRecord\":{},"
                + "\"getPostsRecommendQuestionList\":{\"result\":[{\"question_no\":\"Q1\",\"title\":\"犬细小怎么治\",\"description\":\"呕吐三天\","
                + "\"teacher_name\":\"李老师\",\"department_name\":\"犬猫内科\",\"images\":\"a.jpg<-><->b.jpg\",\"look_count\":\"12\",\"reply_count\":\"3\",\"fabulous_count\":\"5\"}]}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView list = main.findViewById(R.id.psa_lv);
        // Five rows: the four posts plus the question.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);

        // getView with a null convertView makes the adapter inflate a fresh row at header count +
        // 3, the question's slot.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list);
        assertTrue(row instanceof QuestionView2);
        assertEquals("犬细小怎么治", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        // The teacher line is built from teacher_name in the canned question.
        assertEquals("该问题由@李老师 解答", ((TextView) row.findViewById(R.id.reply_teacher_tv)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.look_count_tv)).getText().toString());
        // Showing the row sends a record with actionType 1.
        Wait.until(() -> recorded("1"));

        // Empties the started-activity queue so the next intent read is the one the click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the tabs opened before
        }
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        // The answer URL ends with no= followed by the question_no.
        assertTrue(next.getStringExtra("url").endsWith("no=Q1"));
        // The click sends a second record, with actionType 2.
        Wait.until(() -> recorded("2"));
        assertTrue(recorded("2"));
    }
}
