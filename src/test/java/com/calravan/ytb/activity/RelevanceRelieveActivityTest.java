/*
 * Drives the hospital link and unlink form through its code check and server calls. The form is a
 * RelevanceRelieveView placed as the list's last header. open logs in as 13812345678, serves
 * canned binding and unbinding replies, builds the screen in the mode named by the extra, and
 * keeps the screen and form in fields. Linking goes phone, code, picker result, submit; unlinking
 * uses the logged-in number and needs only the code. The code typed is read back from the form's
 * code_number after the get-code tap, so no message is involved.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.view.RelevanceRelieveView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Linking and unlinking a hospital (home functions A1053), with a code for the phone. */
@RunWith(RobolectricTestRunner.class)
public class RelevanceRelieveActivityTest {

    /**
     * Both fields are set by open and used by submit and the tests, so every test calls open
     * first.
     */
    private RelevanceRelieveActivity screen;
    private RelevanceRelieveView head;

    private void open(String name) throws Exception {
        TestUsers.agreePolicy();
        // This number goes out as doctorNo when linking and is shown masked when unlinking.
        TestUsers.loggedIn().setNo("13812345678");
        TestYTBApplication.serve("{\"types\":{\"sethospitbinding\":{\"message\":\"关联成功\"},"
                + "\"sethospitunbundling\":{\"message\":\"解绑成功\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelevanceRelieveActivity.class).putExtra("name", name);
        screen = Robolectric.buildActivity(RelevanceRelieveActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.psa_lv);
        // headerCount - 1 is the last header, which is the form view itself.
        head = (RelevanceRelieveView) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void submit() {
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
    }

    @Test
    public void aHospitalIsChosenAndLinked() throws Exception {
        open("关联医院");
        head.cellphone_edit.setText("13900000002");
        head.findViewById(R.id.activity_register_btn_get_code).performClick();
        // Typing the code the form holds after the get-code tap makes the code check pass.
        head.code.setText(head.code_number);
        head.findViewById(R.id.xuanze_yiyuan).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(RelatedHospitalActivity.class.getName(), pick.getComponent().getClassName());
        // The picker must receive the phone typed into the form, not the logged-in number.
        assertEquals("13900000002", pick.getStringExtra("phno"));
        // Simulates the picker returning, with the same extras RelatedHospitalActivity puts on a
        // row tap.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("hospitalname", "瑞派宠物医院").putExtra("H_account", "h001"));
        assertEquals("瑞派宠物医院", ((TextView) head.findViewById(R.id.activity_register_et_password)).getText().toString());
        submit();
        // Finishing alone is not enough: the binding request must also be recorded before the
        // checks read it.
        Wait.until(() -> TestYTBApplication.lastRequest("sethospitbinding") != null && screen.isFinishing());
        assertEquals("h001", TestYTBApplication.lastRequest("sethospitbinding").getString("account"));
        assertEquals("13812345678", TestYTBApplication.lastRequest("sethospitbinding").getString("doctorNo"));
    }

    @Test
    public void aRefusedLinkKeepsTheScreen() throws Exception {
        open("关联医院");
        // Replaces the replies served by open, so only a failing binding reply is left.
        TestYTBApplication.serve("{\"types\":{\"sethospitbinding\":{\"code\":\"fail\",\"message\":\"关联失败\"}}}");
        head.cellphone_edit.setText("13900000002");
        head.findViewById(R.id.activity_register_btn_get_code).performClick();
        head.code.setText(head.code_number);
        head.findViewById(R.id.xuanze_yiyuan).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("hospitalname", "瑞派宠物医院").putExtra("H_account", "h001"));
        submit();
        Wait.until(() -> "关联失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theHospitalIsUnlinkedWithTheRightCodeOnly() throws Exception {
        open("解绑医院");
        // 13812345678 keeps its first three and last four digits: 138****5678.
        assertEquals("138****5678", ((TextView) head.findViewById(R.id.activity_register_et_phone)).getText().toString());
        submit();
        // With no code typed, submit is stopped locally and shows a toast before any request.
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        head.findViewById(R.id.activity_register_btn_get_code).performClick();
        // Prefixing x makes the code wrong whatever code_number holds.
        head.code.setText("x" + head.code_number);
        submit();
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        head.code.setText(head.code_number);
        submit();
        Wait.until(() -> TestYTBApplication.lastRequest("sethospitunbundling") != null && screen.isFinishing());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }
}
