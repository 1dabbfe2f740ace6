/*
 * Opens the add-location screen as a logged-in user with extras for a hospital, then fills in the
 * name, region, address and contacts and presses submit. It checks the "inseschocompany" request
 * the server receives and what the screen leaves in Utility's static fields.
 * Utility.is_AddLocationActivity and Utility.hospital_school are global state: open() clears them
 * before each run and restore() clears them after. The tests wait on that flag to learn the submit
 * has finished. The name comes back through onActivityResult with request code 1235, either as a
 * typed name or as a picked Hospital.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.customView.pickPhoto.utils.Utility;
import com.calravan.ytb.model.Hospital;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Adding a hospital, school or company, opened from the location message screen with "no" ("2"
 * hospital) and "is_which". The name comes back from the name list, the map stand-in finds no
 * coordinates for the address.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyAddLocationActivityTest {

    @After
    public void restore() throws Exception {
        // serve(null) drops the scripted replies, so the next test starts with none.
        TestYTBApplication.serve(null);
        // Static fields outlive the activity. Without this reset, the next test's wait on the flag
        // would pass at once.
        Utility.is_AddLocationActivity = false;
        Utility.hospital_school.clear();
    }

    private CopyAddLocationActivity open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The database is opened here because the screen reads its region tables from it while
        // loading.
        YTBApplication.getInstance().getDbHelper().openDatabase(); // the local region tables, as the start opens them
        Utility.is_AddLocationActivity = false;
        Utility.hospital_school.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyAddLocationActivity.class)
                .putExtra("no", "2").putExtra("is_which", "1");
        CopyAddLocationActivity screen = Robolectric.buildActivity(CopyAddLocationActivity.class, intent).setup().get();
        // the region tables load in the background; the loading dialog closes when they are in
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return screen;
    }

    private void confirm() {
        // After a submit press, the latest dialog is the confirmation, and its right button
        // confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_two_btn_right).performClick();
    }

    private JSONObject sent() {
        JSONObject sent = null;
        // Scans every recorded request and keeps the last one whose params type is
        // "inseschocompany". It returns null when none was sent.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("inseschocompany".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        return sent;
    }

    @Test
    public void aNewHospitalIsSentAndHandedBack() throws Exception {
        // The scripted reply returns the number "H9" and a message. The screen is expected to
        // store the number and toast the message.
        TestYTBApplication.serve("{\"types\":{\"inseschocompany\":{\"message\":\"添加成功\",\"result\":{\"no\":\"H9\",\"name\":\"新安动物医院\"}}}}");
        CopyAddLocationActivity screen = open();
        assertEquals("添加医院", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // A typed name arrives with isdianjilist false, so the screen treats it as a new place to
        // create.
        screen.onActivityResult(1235, Activity.RESULT_OK, new Intent().putExtra("HospitalName", "新安动物医院").putExtra("isdianjilist", false));
        ((TextView) screen.findViewById(R.id.tv_userAddress_myself_infor)).setText("浙江省杭州市西湖区");
        ((TextView) screen.findViewById(R.id.tv_hospotalAddress_myself_infor)).setText("文三路1号");
        ((TextView) screen.findViewById(R.id.phone_edit)).setText("0571-1234567");
        ((TextView) screen.findViewById(R.id.principal_edit)).setText("王院长");
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        confirm();
        // The flag turns true once the reply is handled, so the recorded requests and Utility
        // fields are complete after this wait.
        Wait.until(() -> Utility.is_AddLocationActivity);
        JSONObject sent = sent();
        // For this hospital, companytype is sent as "0", and docno is the logged-in test user's
        // number.
        assertEquals("0", sent.getString("companytype"));
        assertEquals("新安动物医院", sent.getString("name"));
        assertEquals("文三路1号", sent.getString("address"));
        assertEquals("王院长", sent.getString("responsible"));
        assertEquals("0571-1234567", sent.getString("tel"));
        assertEquals("U20200101001", sent.getString("docno"));
        // The new place's number from the reply is stored under "scno", and its name goes into
        // hospital_school_name.
        assertEquals("H9", Utility.hospital_school.get("scno"));
        assertEquals("新安动物医院", Utility.hospital_school_name);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExistingHospitalIsLinkedWithoutARequest() throws Exception {
        // A reply is scripted here too, so that any request sent would succeed and be caught by
        // the final null check.
        TestYTBApplication.serve("{\"types\":{\"inseschocompany\":{\"result\":{\"no\":\"H9\"}}}}");
        CopyAddLocationActivity screen = open();
        Hospital known = new Hospital();
        known.setNo("H3");
        known.setName("安心宠物医院");
        known.setAddr("文二路8号");
        // isdianjilist true together with a Hospital means an existing entry was picked from the
        // list. Its address fills the address text.
        screen.onActivityResult(1235, Activity.RESULT_OK, new Intent().putExtra("isdianjilist", true).putExtra("Hospital", known));
        assertEquals("文二路8号", ((TextView) screen.findViewById(R.id.tv_hospotalAddress_myself_text)).getText().toString());
        ((TextView) screen.findViewById(R.id.tv_userAddress_myself_infor)).setText("浙江省杭州市西湖区");
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // The confirmation title says the place already exists, instead of asking to create it.
        assertTrue(dialogTitle().contains("已存在"));
        confirm();
        Wait.until(() -> Utility.is_AddLocationActivity);
        // The picked hospital's own number, "H3", is linked; no number comes from the server.
        assertEquals("H3", Utility.hospital_school.get("scno"));
        // Runs 300 ms of delayed main-thread work, so a late request would already be recorded
        // before the check that none was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(sent());
    }

    @Test
    public void aMissingNameOrPlaceIsAskedFor() throws Exception {
        // No reply is scripted, because every press here stops at an input check before any
        // request is made.
        CopyAddLocationActivity screen = open();
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // The checks run in the order name, region, detailed address. Each press fixes one field
        // and reveals the next toast.
        assertEquals("请写入名称", ShadowToast.getTextOfLatestToast());
        screen.onActivityResult(1235, Activity.RESULT_OK, new Intent().putExtra("HospitalName", "新安动物医院"));
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        assertEquals("请写入所在地", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.tv_userAddress_myself_infor)).setText("浙江省杭州市西湖区");
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        assertEquals("请写入详细地址", ShadowToast.getTextOfLatestToast());
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_title)).getText().toString();
    }
}
