/*
 * Checks ExaminationDetailA's practice button. open() serves a free exam E1 with the given
 * testCount, launches the activity and waits for the share-info request. One test clicks the
 * button and reads the started WebViewA intent. It decrypts the text parameter with
 * AESUtil.decryptAES and parses the result as JSON to check which course was sent. The other test
 * shows that a course with no tests hides the button.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Answering an exam course's exercises (ExaminationDetailA opened with "dataNo": the practice button opens the practice page with the encrypted course). */
@RunWith(RobolectricTestRunner.class)
public class ExaminationDetailAPracticeTest {

    private ExaminationDetailA screen;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(int testCount) throws Exception {
        // The window is fixed in the past because these tests only look at the practice button,
        // not the live phase.
        String course = "{\"courseNo\":\"E1\",\"courseName\":\"执兽考前冲刺\",\"salePrice\":0,\"saleIntegral\":0,\"saleVipPrice\":0,"
                + "\"testCount\":" + testCount + ",\"startTime\":\"2020-01-01 09:00:00\",\"endTime\":\"2020-01-01 11:00:00\"}";
        TestYTBApplication.serve("{\"types\":{\"getExaminationDetailInfo\":{\"result\":{\"courseName\":\"执兽考前冲刺\",\"info\":" + course + "}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaminationDetailA.class).putExtra("dataNo", "E1");
        screen = Robolectric.buildActivity(ExaminationDetailA.class, intent).setup().get();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getShareInfo".equals(r.getJSONObject("params").getString("type"))));
    }

    @Test
    public void thePracticeButtonOpensTheExercisesOfThisCourse() throws Exception {
        open(2);
        View practice = screen.findViewById(R.id.practice_iv);
        assertEquals(View.VISIBLE, practice.getVisibility());
        practice.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        String url = ((WebConfigure) next.getSerializableExtra("webConfigure")).getUrl();
        assertTrue(url.contains("/appPage/exercise/practice.html?text="));
        // Everything after "text=" is treated as the encrypted payload; adding 5 to indexOf skips
        // the five characters of "text=".
        JSONObject sent = JSON.parseObject(AESUtil.decryptAES(url.substring(url.indexOf("text=") + 5)));
        assertEquals("E1", sent.getString("dataNo"));
        assertEquals("83", sent.getString("dataType"));
    }

    @Test
    public void aCourseWithoutTestsHasNoPracticeButton() throws Exception {
        // testCount 0 should leave practice_iv gone.
        open(0);
        assertEquals(View.GONE, screen.findViewById(R.id.practice_iv).getVisibility());
    }
}
