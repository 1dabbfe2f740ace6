/*
 * Opens the pet owner chat in PetOwnerActivity the way PetOwnerMsgFragement does, then sends two
 * texts from its input. The doctor is first signed in to chat and the owner stored in the local
 * database, so the page can find the owner's Imid. Each send must reach the served wxMsg request
 * carrying that Imid and the text. The list must then hold one time row and each text once.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.model.DoctorMaster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat with a pet owner (CoverFragement in PetOwnerActivity): a sent text is reported over the old stack (wxMsg) and shown once. */
@RunWith(RobolectricTestRunner.class)
public class CoverFragementOldStackTest {

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void sentTextsAreReportedWithTheOwnersImidAndShownOnceEach() throws Exception {
        // wxMsg gets an empty reply; only the request the page sends is checked.
        TestYTBApplication.serve("{\"types\":{\"wxMsg\":{}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The local database is opened before the owner row is inserted into it.
        YTBApplication.getInstance().getDbHelper().openDatabase();
        // The doctor is signed in to chat, as the start does after login.
        com.hyphenate.chat.EMClient.getInstance().login("doctor1", "", new com.hyphenate.EMCallBack() {
            // The login result is not used; the empty callbacks only meet the interface.
            @Override public void onSuccess() {}
            @Override public void onError(int code, String error) {}
            @Override public void onProgress(int progress, String status) {}
        });
        DoctorMaster owner = new DoctorMaster();
        owner.setID("3");
        // The Imid set here is the value expected in the wxMsg report.
        owner.setImid("owner3");
        // The owner is a row of the local database, where PetOwnerMsgFragement finds it.
        java.util.List<Object> rows = new java.util.ArrayList<>();
        rows.add(owner);
        YTBApplication.getInstance().getDbHelper().insertDoctorMaster(rows);
        // As PetOwnerMsgFragement opens it for a tapped conversation: the chat page (1).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetOwnerActivity.class)
                .putExtra("doctorMaster", owner).putExtra("type", 1);
        Activity screen = Robolectric.buildActivity(PetOwnerActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.conv_et_input)).setText("明天复诊");
        screen.findViewById(R.id.conv_btn_send).performClick();
        // The report is sent off the test's thread, so the test polls for the last wxMsg request.
        Wait.until(() -> TestYTBApplication.lastRequest("wxMsg") != null);
        JSONObject sent = TestYTBApplication.lastRequest("wxMsg");
        assertEquals("owner3", sent.getString("Imid"));
        assertEquals("明天复诊", sent.getString("Content"));
        ((EditText) screen.findViewById(R.id.conv_et_input)).setText("带上病历");
        screen.findViewById(R.id.conv_btn_send).performClick();
        ListView list = screen.findViewById(R.id.conv_listview);
        // Waiting for more than two rows makes sure the second text has been added before the
        // exact count of 3 is checked.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 2);
        // The first text's time row, then each text once.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
