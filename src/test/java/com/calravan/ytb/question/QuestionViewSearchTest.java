/*
 * Opens SearchA with dataType 9, types a keyword, presses search and answers searchData4 with one
 * question result. It then checks the QuestionView row, the click into WebViewA, and the
 * saveSearchClickRecord request that the click triggers. Both request types are listed in the one
 * serve call because the search and the click record are answered from the same canned replies. In
 * this path the teacher line is built from the result's name field.
 */
package com.calravan.ytb.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.search.SearchA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A question found by the search that the posts page opens (QuestionView as a row of SearchA with "dataType" 9): marked title, click record, answer page. */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewSearchTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void aFoundQuestionShowsTheKeywordAndOpensItsAnswerPage() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // count 1 with a single result keeps the list to exactly one data row.
        TestYTBApplication.serve("{\"types\":{\"saveSearchClickRecord\":{},\"searchData4\":{\"count\":1,\"result\":["
                + "{\"search_dataType\":\"91\",\"no\":\"Q9\",\"title\":\"犬细小怎么治\",\"name\":\"王医生\",\"description\":\"呕吐\",\"marder_time\":\"2024-03-05 09:00:00\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchA.class).putExtra("dataType", "9");
        SearchA search = Robolectric.buildActivity(SearchA.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("细小");
        search.findViewById(R.id.search_bt).performClick();
        ListView list = search.findViewById(R.id.search_list_view);
        // Waits for exactly one data row, the single canned result.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);

        // The row at header count is inflated fresh; if it is not a QuestionView, the null check
        // below fails.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        QuestionView question = row instanceof QuestionView ? (QuestionView) row : null;
        assertTrue(question != null);
        assertEquals("犬细小怎么治", question.getTitleTextView().getText().toString());
        assertEquals("该问题由@王医生 解答", question.replyTeacherTV.getText().toString());

        // Clears earlier started intents so the next one read is the one from the click.
        while (shadowOf(search).getNextStartedActivity() != null) {
            // drops anything opened before
        }
        question.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        // The answer URL ends with no= followed by the result's no.
        assertTrue(next.getStringExtra("url").endsWith("no=Q9"));
        Wait.until(() -> TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .anyMatch(p -> p != null && "saveSearchClickRecord".equals(p.getString("type"))));
        // Takes the newest click record, which must mention Q9 somewhere in its params.
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> p != null && "saveSearchClickRecord".equals(p.getString("type"))).reduce((a, b) -> b).get();
        assertTrue(sent.toJSONString().contains("Q9"));
    }
}
