/*
 * Drives the prize dialog reached from My tasks for two prize types. Type 1 fills the address
 * fields from the saved address, and type 4 asks for an email and checks it. claim stubs one
 * finished activity task of the requested prize type plus any extra types, opens MyTaskA, taps 领奖励
 * and returns the dialog of the shared ReceivePrizeView instance. That instance outlives each
 * screen, so release runs before every claim and after every test. Otherwise a dialog still
 * attached to an earlier activity would be reused.
 */
package com.calravan.ytb.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Receiving a prize that needs a postal address or an email, from the 领奖励 button of My tasks. */
@RunWith(RobolectricTestRunner.class)
public class ReceivePrizeViewTest {

    @After
    public void restore() throws Exception {
        release();
        TestYTBApplication.serve(null);
    }

    /** The prize view is one shared fragment: take it out of the screen that showed it last (here or in another test). */
    private static void release() {
        ReceivePrizeView view = ReceivePrizeView.getInstance();
        // Only an added fragment has a fragment manager to dismiss from, so an instance that was
        // never shown is left alone.
        if (view.isAdded()) {
            view.dismissAllowingStateLoss();
            // Runs the dismiss transaction now rather than later, so isAdded is already false when
            // the next claim shows the dialog again.
            view.getFragmentManager().executePendingTransactions();
        }
    }

    /** Opens My tasks with one finished task whose prize has the given type, taps 领奖励 and returns the prize dialog. */
    private static Dialog claim(int prizeType, String extraTypes) throws Exception {
        release();
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // extraTypes is spliced between two entries, so it must be empty or end with a comma.
        // task_id is p followed by the prize type, so type 1 gives p1, the id later checked in
        // receiveTaskPrize. The task has task_state 2, and the screen is expected to offer 领奖励 for
        // it.
        TestYTBApplication.serve("{\"types\":{\"updateUserTask\":{},\"getIntegralGoodsList\":{\"result\":[]}," + extraTypes
                + "\"getUserTaskList\":{\"result\":{\"activityTaskList\":[{\"task_name\":\"完善资料\",\"task_state\":2,\"prize_type\":" + prizeType
                + ",\"prize_name\":\"实物奖品\",\"task_type\":\"1\",\"task_id\":\"p" + prizeType + "\",\"quantity_conditions\":1,"
                + "\"task_start_time\":\"2020-01-01 00:00:00\",\"btn_title\":\"去完成\"}],\"dailyTaskList\":[]}},"
                + "\"receiveTaskPrize\":{}}}");
        MyTaskA screen = Robolectric.buildActivity(MyTaskA.class).setup().get();
        Wait.until(() -> Views.withText(screen.getWindow().getDecorView(), "领奖励") != null);
        Views.withText(screen.getWindow().getDecorView(), "领奖励").performClick();
        // getDialog stays null until the fragment is shown, so the wait checks both that the
        // dialog exists and that it is showing.
        Wait.until(() -> ReceivePrizeView.getInstance().getDialog() != null && ReceivePrizeView.getInstance().getDialog().isShowing());
        return ReceivePrizeView.getInstance().getDialog();
    }

    @Test
    public void addressPrizeIsFilledFromTheSavedAddressAndSent() throws Exception {
        // The saved address comes from getAdressInfo. The address field joins province, city, area
        // and street with no separators. receiveTaskPrize then gets name, phone and that joined
        // address separated by single spaces.
        Dialog dialog = claim(1, "\"getAdressInfo\":{\"result\":{\"user_name\":\"李明\",\"user_phone\":\"13800000000\","
                + "\"province_name\":\"广东省\",\"city_name\":\"广州市\",\"area_name\":\"天河区\",\"details_address\":\"中山大道100号\"}},");
        EditText address = dialog.findViewById(R.id.adress_et);
        // The saved address is answered asynchronously, so the field stays empty until it arrives.
        Wait.until(() -> address.getText().length() > 0);
        assertEquals("广东省广州市天河区中山大道100号", address.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.addressee_ll).getVisibility());
        dialog.findViewById(R.id.ok_tv).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("receiveTaskPrize") != null);
        assertEquals("p1", TestYTBApplication.lastRequest("receiveTaskPrize").getString("taskId"));
        assertEquals("李明 13800000000 广东省广州市天河区中山大道100号", TestYTBApplication.lastRequest("receiveTaskPrize").getString("addressInfo"));
    }

    @Test
    public void emailPrizeIsSentOnlyWithAWellFormedEmail() throws Exception {
        Dialog dialog = claim(4, "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mailbox_ll).getVisibility());
        ((EditText) dialog.findViewById(R.id.mailbox_et)).setText("vet@clinic");
        dialog.findViewById(R.id.ok_tv).performClick();
        // The condition never holds, so this serves only as a bounded pause. Any request the bad
        // address might start has time to be recorded before the null check.
        Wait.until(() -> false, 300);
        assertNull(TestYTBApplication.lastRequest("receiveTaskPrize"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mailbox_error_tv).getVisibility());
        assertEquals("邮箱格式不正确", ((TextView) dialog.findViewById(R.id.mailbox_error_tv)).getText().toString());

        ((EditText) dialog.findViewById(R.id.mailbox_et)).setText("vet@clinic.com");
        dialog.findViewById(R.id.ok_tv).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("receiveTaskPrize") != null);
        assertEquals("vet@clinic.com", TestYTBApplication.lastRequest("receiveTaskPrize").getString("mailbox"));
        Wait.until(() -> dialog.findViewById(R.id.receiver_complete_ll).getVisibility() == View.VISIBLE);
        assertTrue(dialog.findViewById(R.id.receiver_complete_ll).getVisibility() == View.VISIBLE);
    }
}
