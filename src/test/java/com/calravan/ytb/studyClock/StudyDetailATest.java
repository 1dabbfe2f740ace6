/*
 * Opens StudyDetailA for plan SP1 with its detail and an outStudyPlan answer served, and waits for
 * the plan title to appear. The tests check the header, the series labels and each video's
 * progress label. They also cover the two actions of the top-right menu: editing hands the plan
 * JSON to StudyEditA, and leaving sends outStudyPlan and closes the page. menu() opens the popup
 * from the right icon and finds an item by its text in the latest popup window.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyDetailATest {

    /**
     * finishRate 0, 100 and 40 give the three progress labels checked below. videoLength is in
     * seconds, so 600 shows as 10 minutes.
     */
    private static final String DETAIL = "\"myStudyPlanDetail\":{\"result\":{\"studyPlanNo\":\"SP1\","
            + "\"info\":{\"planTitle\":\"外科基础\",\"startTime\":\"2026-12-01\",\"endTime\":\"2026-12-31\",\"completeDay\":3,\"finishRate\":40,\"certificateState\":0},"
            + "\"dateList\":[{\"studyDate\":\"2026-12-01\",\"state\":1}],"
            + "\"dataList\":[{\"className\":\"麻醉系列\",\"isCertificate\":\"1\",\"classList\":["
            + "{\"videoNo\":\"V1\",\"videoName\":\"术前评估\",\"videoLength\":600,\"finishRate\":0},"
            + "{\"videoNo\":\"V2\",\"videoName\":\"诱导\",\"videoLength\":300,\"finishRate\":100},"
            + "{\"videoNo\":\"V3\",\"videoName\":\"维持\",\"videoLength\":120,\"finishRate\":40}]}]}}";

    private StudyDetailA detail;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // DETAIL is spliced into the same types object as the outStudyPlan answer, so both request
        // types are answered.
        TestYTBApplication.serve("{\"types\":{" + DETAIL + ",\"outStudyPlan\":{\"message\":\"已退出\",\"result\":{\"studyPlanNo\":\"SP1\"}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyDetailA.class).putExtra("dataNo", "SP1");
        detail = Robolectric.buildActivity(StudyDetailA.class, intent).setup().get();
        // The detail answer arrives after setup returns, so the test waits until the title is on
        // screen.
        Wait.until(() -> Views.withText(root(), "外科基础") != null);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private View root() {
        // The decor view spans the whole window, so text lookups reach both the header and the
        // series list.
        return detail.getWindow().getDecorView();
    }

    @Test
    public void showsThePlanAndEachVideosProgress() {
        assertNotNull(Views.withText(root(), "执行时间：2026-12-01 到 2026-12-31"));
        assertNotNull(Views.withText(root(), "未考证"));
        assertNotNull(Views.withText(root(), "配套考核"));
        assertNotNull(Views.withText(root(), "未开始"));
        assertNotNull(Views.withText(root(), "已完成"));
        assertNotNull(Views.withText(root(), "已观看40%"));
        assertNotNull(Views.withText(root(), "10分钟"));
    }

    private View menu(String item) {
        // The click shows a PopupWindow; the application shadow keeps the latest one, whose
        // content view holds the menu items.
        detail.getRightIV().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return Views.withText(popup.getContentView(), item);
    }

    @Test
    public void editingHandsThePlanToTheEditor() {
        menu("编辑").performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(StudyEditA.class.getName(), edit.getComponent().getClassName());
        // The plan goes to the editor as a JSON string extra, and its studyPlanNo must come
        // through intact.
        assertEquals("SP1", JSONObject.parseObject(edit.getStringExtra("studyPlanInfo")).getString("studyPlanNo"));
    }

    @Test
    public void leavingThePlanClosesItsPage() throws Exception {
        menu("退出计划").performClick();
        // The page finishes only after the outStudyPlan answer arrives.
        Wait.until(detail::isFinishing);
        assertTrue(detail.isFinishing());
        // The request must name the plan as studyPlanNo SP1, not only carry the right type.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "outStudyPlan".equals(r.getJSONObject("params").getString("type"))
                        && "SP1".equals(r.getJSONObject("params").getString("studyPlanNo"))));
    }
}
