/*
 * Checks the hospital qualification form, built before each test as a logged-in user. Canned
 * answers cover the hospital lookup, the SMS code and the submission. The form is the last header
 * view of the list, and its children are addressed by index: 0 picks the hospital, 1 takes the
 * phone, 2 is the code row, 3 to 5 are the legal person, licence number and validity, and 8 is the
 * agreement. One test fills everything and checks the submitted values; the other checks that the
 * agreement, then the hospital, are demanded first.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.utilac.LocationMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Hospital qualification, opened from the home function for hospital authentication: the form and its checks. */
@RunWith(RobolectricTestRunner.class)
public class HospitalAttestationActivityTest {

    private HospitalAttestationActivity screen;
    private ViewGroup form;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getHospitalInfo\":{\"result\":{\"no\":\"H1\",\"name\":\"瑞派宠物医院\"}},"
                + "\"SMSAuthentication\":{\"message\":\"短信已发送\"},"
                + "\"gethospitqualifications\":{\"message\":\"提交成功\",\"result\":{\"no\":\"H1\",\"H_statu\":\"1\"}}}}");
        screen = Robolectric.buildActivity(HospitalAttestationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalAttestationActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.psa_lv);
        // Position headerCount - 1 is the last header view, which holds the form fields.
        form = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Meant only for children that are EditText; other indexes would fail the cast.
     */
    private void type(int child, String text) {
        ((EditText) form.getChildAt(child)).setText(text);
    }

    @Test
    public void aHospitalIsChosenAndSubmittedForQualification() throws Exception {
        form.getChildAt(0).performClick();
        // Picking a hospital starts LocationMessageActivity. Its result with code H1 is fed back
        // by hand, which leads the screen to look the hospital up and show its name.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationMessageActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("code", "H1"));
        // The lookup answer arrives asynchronously, so the test polls for the label text.
        Wait.until(() -> ((TextView) form.getChildAt(0)).getText().toString().equals("医院：瑞派宠物医院"));

        type(1, "13800000000");
        ViewGroup codeRow = (ViewGroup) form.getChildAt(2);
        // The second child of the code row sends the SMS request.
        codeRow.getChildAt(1).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("SMSAuthentication") != null);
        // The six-digit code is read from the recorded request's content and typed back, so the
        // typed code matches the one the screen sent.
        Matcher m = Pattern.compile("\\d{6}").matcher(TestYTBApplication.lastRequest("SMSAuthentication").getString("content"));
        assertTrue(m.find());
        ((EditText) codeRow.getChildAt(0)).setText(m.group());
        type(3, "张三");
        type(4, "91110000XX");
        type(5, "2030-12-31");

        File png = File.createTempFile("licence", ".png");
        // A real 40 × 30 PNG file is written so the screen can read the path it is handed as the
        // licence photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Calls onActivityResult directly with a "paths" list, the way a picker result would
        // arrive.
        screen.onActivityResult(4353, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(png.getPath()))));
        // Clicking child 8 accepts the agreement; without it, submitting only shows a toast.
        form.getChildAt(8).performClick();
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();

        // Submission is asynchronous and the screen finishes after the answer, so the test awaits
        // both the request and the finishing.
        Wait.until(() -> TestYTBApplication.lastRequest("gethospitqualifications") != null && screen.isFinishing());
        JSONObject sent = TestYTBApplication.lastRequest("gethospitqualifications");
        assertEquals("H1", sent.getString("hospitalno"));
        assertEquals("13800000000", sent.getString("phone"));
        assertEquals("张三", sent.getString("legalperson"));
        assertEquals("91110000XX", sent.getString("businesslicense"));
        assertEquals("2030-12-31", sent.getString("datavalidity"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAgreementAndTheHospitalComeFirst() {
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // The agreement is checked before any field.
        assertEquals("请先阅读用户协议与隐私条款", ShadowToast.getTextOfLatestToast());
        form.getChildAt(8).performClick();
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // With the agreement accepted, the empty hospital is the next check to fail.
        assertEquals("医院不能为空", ShadowToast.getTextOfLatestToast());
    }
}
