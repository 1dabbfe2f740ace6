/*
 * Opens MyTaskA over served activity and daily task lists, a goods list, and a receiveTaskPrize
 * answer that succeeds only for task t1. The tests check how tasks and goods are shown, that a
 * prize is received through ReceivePrizeView, and that a task with no data type starts nothing
 * when tapped. They also check that sign-in rules, which are never served, are asked for again on
 * the next load. ReceivePrizeView is reached through getInstance rather than through the screen,
 * so its dialog and toasts are checked there.
 */
package com.calravan.ytb.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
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
import org.robolectric.shadows.ShadowToast;

/** My tasks (opened from the home page's study module) and receiving a prize there. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskATest {

    /**
     * Format slots are name, task_state, prize_type and task_id; for example ("x", 2, 3, "t9")
     * gives state 2, prize type 3 and id t9.
     */
    private static final String TASK = "{\"task_name\":\"%s\",\"task_state\":%d,\"prize_type\":%d,\"prize_name\":\"课程券\","
            + "\"task_type\":\"1\",\"task_id\":\"%s\",\"quantity_conditions\":1,\"task_start_time\":\"2020-01-01 00:00:00\",\"btn_title\":\"去完成\"}";

    private MyTaskA screen;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // t1 and t2 are activity tasks in state 2, with prize types 3 and 4; t3 is a daily task in
        // state 3.
        TestYTBApplication.serve("{\"types\":{\"updateUserTask\":{},"
                + "\"getUserTaskList\":{\"result\":{\"activityTaskList\":[" + String.format(TASK, "看直播", 2, 3, "t1") + ","
                + String.format(TASK, "填邮箱", 2, 4, "t2") + "],"
                + "\"dailyTaskList\":[" + String.format(TASK, "每日签到", 3, 3, "t3") + "]}},"
                + "\"getIntegralGoodsList\":{\"result\":[{\"goods_name\":\"听诊器\",\"integral_number\":\"500\",\"goods_price\":\"12.50\"}]},"
                + "\"receiveTaskPrize\":{\"when\":{\"taskId\":\"t1\"},\"else\":{\"code\":\"fail\",\"message\":\"领取失败\"}}}}");
        screen = Robolectric.buildActivity(MyTaskA.class).setup().get();
        // The task list arrives after setup, so the test waits for the first task name.
        Wait.until(() -> Views.withText(screen.getWindow().getDecorView(), "看直播") != null);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsActivityAndDailyTasksWithTheirStateAndTheGoods() throws Exception {
        View root = screen.getWindow().getDecorView();
        // goods_price "12.50" is shown as 12.5, so the price is formatted as a number. The goods
        // come from their own request, hence the wait.
        Wait.until(() -> Views.withText(root, "原价12.5元") != null);
        assertNotNull(Views.withText(root, "听诊器"));
        assertNotNull(Views.withText(root, "每日签到"));
        // The label for a received prize and the button for a prize ready to receive both appear.
        assertNotNull(Views.withText(root, "已领取"));
        assertNotNull(Views.withText(root, "领奖励"));
    }

    @Test
    public void directPrizeIsReceivedAtOnce() throws Exception {
        // withText returns the first match, which is t1's button, as the request check below
        // confirms.
        Views.withText(screen.getWindow().getDecorView(), "领奖励").performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("receiveTaskPrize") != null);
        assertEquals("t1", TestYTBApplication.lastRequest("receiveTaskPrize").getString("taskId"));
        // The dialog exists only after the success answer, so the test waits for it before
        // checking it shows.
        Wait.until(() -> ReceivePrizeView.getInstance().getDialog() != null);
        assertTrue(ReceivePrizeView.getInstance().getDialog().isShowing());
    }

    @Test
    public void aTaskWithoutADataTypeStaysPutWhenTapped() throws Exception {
        // A fresh screen with a single task, t4, in state 1 and with no data type.
        TestYTBApplication.serve("{\"types\":{\"updateUserTask\":{},\"getUserTaskList\":{\"result\":{\"activityTaskList\":["
                + String.format(TASK, "读资讯", 1, 3, "t4") + "],\"dailyTaskList\":[]}}}}");
        MyTaskA other = Robolectric.buildActivity(MyTaskA.class).setup().get();
        Wait.until(() -> Views.withText(other.getWindow().getDecorView(), "去完成") != null);
        Views.withText(other.getWindow().getDecorView(), "去完成").performClick();
        // The default button title is shown, and tapping it starts no activity.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void failedSignInRulesAreAskedForAgainOnTheNextLoad() throws Exception {
        // the data serves no sign-in rules, so the first request fails
        Wait.until(() -> TestYTBApplication.lastRequest("getinterules") != null);
        ((MyTaskView) screen.findViewById(R.id.my_task_view)).getData();
        // Exactly two getinterules requests: one per load, none repeated within a load.
        Wait.until(() -> rulesAsked() == 2);
        assertEquals(2, rulesAsked());
    }

    private static long rulesAsked() {
        return TestYTBApplication.server.requests().stream()
                .filter(r -> "getinterules".equals(r.getJSONObject("params").getString("type"))).count();
    }

    @Test
    public void refusedPrizeShowsTheServersMessage() throws Exception {
        // Calling receivePrize directly with task t9 hits the else answer, so the server's fail
        // message must be toasted.
        ReceivePrizeView.getInstance().receivePrize(JSONObject.parseObject(String.format(TASK, "x", 2, 3, "t9")));
        Wait.until(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取失败", ShadowToast.getTextOfLatestToast());
    }
}
