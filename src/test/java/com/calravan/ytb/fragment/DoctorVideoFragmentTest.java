/*
 * Drives YunClassroomActivity under Robolectric, with the intent extra "infor" choosing the page
 * it opens on. It checks the doctor video pages built from local database rows and the live room
 * list built from a served getroomlist reply. videos() empties and refills the two video tables
 * before open() builds the activity, because the pages read those tables while the activity is
 * being set up. open() sets the user's statue before the build and again on the application's
 * personal info afterwards. Row taps are checked through the next started intent or the latest
 * dialog.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.DetailsContentActivity;
import com.calravan.ytb.activity.YunClassroomActivity;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.ClassDemand;
import com.calravan.ytb.model.Demand;
import com.calravan.ytb.model.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** fragment2-test: YunClassroomActivity as the discover page opens it: doctor videos from the local database by class, and the live rooms from the server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorVideoFragmentTest {

    /**
     * The activity under test; open() sets it, and firstVideoPage() and the intent checks read it.
     */
    private YunClassroomActivity a;

    @After
    public void restore() throws Exception {
        // Runs after every test and hands null to TestYTBApplication.serve, so replies that one
        // test set up are not left in place for the next.
        TestYTBApplication.serve(null);
    }

    /**
     * infor becomes the header text and picks the page; statue "1" lets a tap open the player,
     * while "0" brings up the certification dialog instead.
     */
    private YunClassroomActivity open(String infor, String statue) {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // The statue must be on the logged-in user before setup(), because the activity and its
        // fragments are created during that call.
        TestUsers.loggedIn().setStatue(statue);
        Intent intent = new Intent(YTBApplication.getInstance(), YunClassroomActivity.class).putExtra("infor", infor);
        // setup() takes the activity through create, start and resume, so the fragments and their
        // views exist when the test looks them up.
        a = Robolectric.buildActivity(YunClassroomActivity.class, intent).setup().get();
        YTBApplication.getInstance().getPersonalInfo().setStatue(statue);   // the user as the server has it by now
        return a;
    }

    /**
     * A video class row; videos link to it through No, not ID, so classNo "C1" places a video
     * under the class whose No is "C1".
     */
    private static ClassDemand kind(String id, String no, String title) {
        ClassDemand c = new ClassDemand();
        c.setID(id);
        c.setNo(no);
        c.setClasstitle(title);
        return c;
    }

    /**
     * Builds a video row whose url comes from its number, for example "V1" gives "v/V1.mp4". The
     * time is wrapped as "/Date(millis)/".
     */
    private static Demand video(String no, String classNo, String title, String time) {
        Demand d = new Demand();
        d.setNo(no);
        d.setClassno(classNo);
        d.setDemandtitle(title);
        d.setUrl("v/" + no + ".mp4");
        d.setMarder_time("/Date(" + time + ")/");
        return d;
    }

    private void videos() {
        // Opens the app's database file directly and empties both tables, so rows from the shipped
        // database or an earlier test cannot change the counts below. It closes the file before
        // the helper's insert methods run.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        db.delete(DBManager.t_demand, null, null);
        db.delete(DBManager.t_class_demand, null, null);
        db.close();
        List<Object> kinds = new ArrayList<>();
        kinds.add(kind("2", "C2", "内科"));
        kinds.add(kind("1", "C1", "外科"));
        List<Object> videos = new ArrayList<>();
        // V1 sits under C1 and V2 under C2, and V1's time value is the smaller of the two.
        videos.add(video("V1", "C1", "骨折固定", "1764000000000"));
        videos.add(video("V2", "C2", "胃肠炎", "1765000000000"));
        YTBApplication.getInstance().getDbHelper().insertClassDemand_z(kinds);
        YTBApplication.getInstance().getDbHelper().insertDemand_z(videos);
    }

    private ListView firstVideoPage() {
        // Takes the first DoctorVideoListFragment whose view has already been created; the tests
        // treat that page as the all page.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoctorVideoListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.lv_fragment_doctor_video_list_layout);
            }
        }
        throw new AssertionError("no video page");
    }

    @Test
    public void videosAreListedUnderAllAndTheirClassesAndOpenThePlayer() throws Exception {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // Filling the tables before open() means the pages find both videos when they first load.
        videos();
        open("宠医视频", "1");
        assertEquals("宠医视频", ((android.widget.TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
        assertNotNull(Views.withText(a.getWindow().getDecorView(), "全部"));
        assertNotNull(Views.withText(a.getWindow().getDecorView(), "外科"));
        ListView all = firstVideoPage();
        // Both videos appear on the all page, whichever class they belong to.
        assertEquals(2, all.getAdapter().getCount());
        // Row 0 is V1, because its time 1764000000000 is less than V2's 1765000000000.
        all.performItemClick(null, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsContentActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("V1", play.getStringExtra("No"));   // oldest first
        assertEquals("VideoPlayerActivity", play.getStringExtra("className"));
    }

    @Test
    public void anUncertifiedDoctorIsAskedToCertifyFirst() throws Exception {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        videos();
        open("宠医视频", "0");
        ListView all = firstVideoPage();
        all.performItemClick(null, 0, 0);
        // With statue "0" the tap starts no activity and opens a dialog instead.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "请先通过认证，没有通过认证的用户不能观看视频,是否认证"));
    }

    @Test
    public void liveRoomsAreListedAndOpenThePlayer() throws Exception {
        // Serve.with pairs a request type with its reply; here the reply holds one room, R1.
        Serve.with("getroomlist", "{\"when\":{\"UserNo\":\"U20200101001\"},\"result\":["
                + "{\"roomId\":\"R1\",\"name\":\"李老师\",\"starttime\":\"/Date(1764000000000)/\",\"stoptime\":\"/Date(1764003600000)/\",\"mader_time\":\"/Date(1763000000000)/\"}]}");
        open("互动直播", "1");
        ListView list = null;
        // Keeps the last InteractiveLiveFragment found in the manager's list.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractiveLiveFragment) {
                list = f.getView().findViewById(R.id.lv_fragment_interactive_live_layout);
            }
        }
        ListView rooms = list;
        // The room reply arrives asynchronously, so the test polls. Header and footer views are
        // subtracted because the ListView adapter counts them as rows too.
        Wait.until(() -> rooms.getAdapter().getCount() - rooms.getHeaderViewsCount() - rooms.getFooterViewsCount() == 1);
        assertEquals(1, rooms.getAdapter().getCount() - rooms.getHeaderViewsCount() - rooms.getFooterViewsCount());
        // Position 1 assumes a single header view, which places R1 directly after it.
        rooms.performItemClick(null, 1, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("R1", ((LiveRoom) play.getSerializableExtra("room")).getRoomId());
    }
}
