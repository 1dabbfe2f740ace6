/*
 * Checks the practitioner verification form. open() sets the signed-in user's name, ID number,
 * hospital name and number, and a note before starting the screen. addPhotos fills the five photo
 * slots by tapping each one, choosing the album entry in the popup menu and returning a temporary
 * PNG as the photo wall's result. The tests cover the shown details, picking a hospital, and a
 * full submission whose request carries the certificate, hospital, type and five named files. They
 * also cover refusals for a missing head photo, a malformed certificate number or no hospital, and
 * a refused review that leaves the form open.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.utilac.LocationMessageActivity;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoWallActivity;
import com.calravan.ytb.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseAttestationActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** As GVAdapter opens it for an unverified user (A1047, status "0"): no extras. */
    private static DiagnoseAttestationActivity open() {
        TestUsers.agreePolicy();
        UserInfo user = TestUsers.loggedIn();
        user.setRealname("张医生");
        user.setCertificatesnumber("110101199001011234");
        user.setInaugurationHospital("安康动物医院");
        user.setRemarks7("H001");
        user.setBackup3("从事小动物临床十年");
        // No intent is given, so buildActivity starts the screen with a default one carrying no
        // extras.
        return Robolectric.buildActivity(DiagnoseAttestationActivity.class).setup().get();
    }

    /** Picks a photo from the album for each of the five slots, as PhotoWallActivity hands it back. */
    private static void addPhotos(DiagnoseAttestationActivity a) throws Exception {
        // QFDownloadImage keeps the files folder of the first test that loaded it.
        new File(QFDownloadImage.PHOTOGRAPH_PATH).mkdirs();
        // A blank 64 by 64 PNG is written once and handed back for all five slots.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        int[] slots = {R.id.img_headPortrait_myself_infor, R.id.img_authrntication_photo1_activity_thrntication_layout,
                R.id.img_authrntication_photo2_activity_thrntication_layout, R.id.img_veterinarian_certificate,
                R.id.img_veterinarian_certificate2};
        for (int slot : slots) {
            a.findViewById(slot).performClick();
            ListView menu = popupMenu();
            menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2); // 相册
            // The album entry starts the photo wall for a result; answering that same intent with
            // RESULT_OK and a one-path list is how the slot receives the picked photo.
            Intent wall = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
            shadowOf(a).receiveResult(wall, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        }
    }

    /** The list of the photo menu that pops up over the screen. */
    private static ListView popupMenu() {
        // Idling first lets the popup's window attach before the open windows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are scanned from the newest, so the menu just opened is found before any older
        // shown one.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View menu = windows.get(i).findViewById(R.id.popup_common_bottom_listivew);
            if (menu != null && menu.isShown()) {
                return (ListView) menu;
            }
        }
        throw new AssertionError("no photo menu");
    }

    private static void submit(DiagnoseAttestationActivity a, String certificate) {
        ((EditText) a.findViewById(R.id.tv_veterinarian_infor)).setText(certificate);
        a.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
    }

    @Test
    public void formShowsTheUsersDetails() {
        DiagnoseAttestationActivity a = open();
        assertEquals("张医生", ((TextView) a.findViewById(R.id.zhenshi_userName_myself_infor)).getText().toString());
        assertEquals("安康动物医院", ((TextView) a.findViewById(R.id.tx_infirmary_message_infor)).getText().toString());
    }

    @Test
    public void hospitalRowOpensThePickerAndTakesTheChosenHospital() {
        DiagnoseAttestationActivity a = open();
        a.findViewById(R.id.layout_infirmary_message_infor).performClick();
        // The hospital row starts the picker for a result, with "2" as name and "qiangdan" as
        // type.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LocationMessageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("2", picker.getStringExtra("name"));
        assertEquals("qiangdan", picker.getStringExtra("type"));
        // Returning a name and number under code 3333 replaces the shown hospital with the picked
        // one.
        shadowOf(a).receiveResult(picker, 3333, new Intent().putExtra("name", "宠爱动物医院").putExtra("no", "H002"));
        assertEquals("宠爱动物医院", ((TextView) a.findViewById(R.id.tx_infirmary_message_infor)).getText().toString());
    }

    @Test
    public void photosAndDetailsAreSentForReview() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"uploadauthenticationimagesnew\":{\"message\":\"已提交审核\"}}}");
        DiagnoseAttestationActivity a = open();
        addPhotos(a);
        submit(a, "A123456789012");
        // A successful submission finishes the form, so waiting for finishing means the upload was
        // answered.
        Wait.until(a::isFinishing);
        assertEquals("已提交审核", ShadowToast.getTextOfLatestToast());
        // The last recorded request is the upload, and its params hold the form fields sent.
        JSONObject sent = TestYTBApplication.server.requests().get(TestYTBApplication.server.requests().size() - 1)
                .getJSONObject("params");
        assertEquals("uploadauthenticationimagesnew", sent.getString("type"));
        assertEquals("A123456789012", sent.getString("qualificationumber"));
        assertEquals("H001", sent.getString("hospital_no"));
        assertEquals("4", sent.getString("rztype"));
        // The five photos go as "file" parts, told apart by their names (tupian1 the head, 2 and 3
        // the identity card, 4 and 5 the licence).
        String files = sent.getJSONArray("file").toString();
        for (int i = 1; i <= 5; i++) {
            assertTrue(files, files.contains("tupian" + i + ".jpg"));
        }
    }

    @Test
    public void missingPhotosAndAWrongCertificateNumberAreRefused() throws Exception {
        DiagnoseAttestationActivity a = open();
        submit(a, "A123456789012");
        // With no photos added, the head photo is checked first, so the first refusal names it.
        assertEquals("请上传头像！", ShadowToast.getTextOfLatestToast());
        addPhotos(a);
        // Once photos are present, six digits fail the certificate format check that the
        // thirteen-character value above passed.
        submit(a, "123456");
        assertEquals("输入的执业兽医师资格证书编号格式不正确!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithNoHospitalIsAskedToChooseOne() throws Exception {
        TestUsers.agreePolicy();
        // This user has no hospital set, so the name and ID are typed into the form and only the
        // hospital is left missing.
        TestUsers.loggedIn().setBackup3("从事小动物临床十年");
        DiagnoseAttestationActivity a = Robolectric.buildActivity(DiagnoseAttestationActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.zhenshi_userName_myself_infor)).setText("张医生");
        ((EditText) a.findViewById(R.id.tv_shenfenzheng_infor)).setText("110101199001011234");
        addPhotos(a);
        submit(a, "A123456789012");
        assertEquals("请选择医院!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedReviewKeepsTheFormOpen() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"uploadauthenticationimagesnew\":{\"code\":\"fail\",\"message\":\"证件不清晰\"}}}");
        DiagnoseAttestationActivity a = open();
        addPhotos(a);
        submit(a, "A123456789012");
        Wait.until(() -> "证件不清晰".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("证件不清晰", ShadowToast.getTextOfLatestToast());
        // A refused review shows the server's message but must not finish the activity.
        assertTrue(!a.isFinishing());
    }
}
