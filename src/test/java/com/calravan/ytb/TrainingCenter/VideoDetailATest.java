/*
 * Robolectric tests of VideoDetailA. open serves the given canned types, starts the screen with a
 * WebConfigure of type 15 and number V1, and keeps the my_video_view PlayView. The play tests
 * build their getVideoDetailInfo answer through video and pass through waitForPlayDecision. They
 * then check whether the PlayView's info overlay and its buy buttons show, and whether practice_iv
 * shows. The failure tests read a dialog or a toast, and the last test follows a lecturer's series
 * list from a first page of 10 to all 15.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.video.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A video's detail (VideoDetailA, opened with a "webConfigure" of type 15): its title, the practice button and who may play it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailATest {

    private VideoDetailA screen;
    private PlayView player;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Passes null to serve after every test, the counterpart of the serve call in open.
        TestYTBApplication.serve(null);
    }

    /**
     * prices is spliced as bare members into the video object after videoImage, and testCount sits
     * beside video in result. The value returned is one "key":value entry meant to go inside
     * types.
     */
    private static String video(String prices, int testCount) {
        return "\"getVideoDetailInfo\":{\"result\":{\"testCount\":" + testCount + ",\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"videoImage\":\"v.png\"," + prices + "}}}";
    }

    /**
     * types holds one or more such entries joined by commas, without enclosing braces.
     */
    private void open(String types) throws Exception {
        TestYTBApplication.serve("{\"types\":{" + types + "}}");
        WebConfigure webConfigure = new WebConfigure();
        webConfigure.setType("15");
        webConfigure.setNo("V1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailA.class).putExtra("webConfigure", webConfigure);
        screen = Robolectric.buildActivity(VideoDetailA.class, intent).setup().get();
        // The player is fetched right after setup, before any answer arrives, and the waits below
        // poll it.
        player = screen.findViewById(R.id.my_video_view);
    }

    private void waitForPlayDecision() throws Exception {
        // The first half of the wait: the isBuyCourse request has been sent.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "isBuyCourse".equals(r.getJSONObject("params").getString("type"))));
        // The second half: the player's navigation title shows the video name. This marks the
        // point where the play decision has been applied.
        Wait.until(() -> "犬心脏超声".contentEquals(player.getNavView().getTitleTV().getText()));
    }

    @Test
    public void aFreeVideoShowsItsTitleAndPlays() throws Exception {
        // testCount is 2 here and practice_iv must be visible. The paid test passes 0 and expects
        // it gone.
        open(video("\"salePrice\":0,\"saleIntegral\":0", 2));
        waitForPlayDecision();
        assertEquals(View.GONE, player.getPlayInfoView().getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.practice_iv).getVisibility());
    }

    @Test
    public void aPaidVideoNotBoughtShowsTheBuyButtons() throws Exception {
        // A non-member with salePrice 30 and saleVipPrice 10 sees the overlay, and both btn3 and
        // btn2 are visible.
        open(video("\"salePrice\":30,\"saleIntegral\":0,\"saleVipPrice\":10", 0));
        waitForPlayDecision();
        assertEquals(View.VISIBLE, player.getPlayInfoView().getVisibility());
        assertEquals(View.VISIBLE, player.getPlayInfoView().getBtn3().getVisibility());
        assertEquals(View.VISIBLE, player.getPlayInfoView().getBtn2().getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.practice_iv).getVisibility());
    }

    @Test
    public void aBoughtVideoPlaysWhateverItsPrice() throws Exception {
        // An isBuyCourse answer with an orderNo hides the overlay, even though salePrice is 30.
        open(video("\"salePrice\":30,\"saleIntegral\":0", 0) + ",\"isBuyCourse\":{\"result\":{\"orderNo\":\"O1\"}}");
        waitForPlayDecision();
        assertEquals(View.GONE, player.getPlayInfoView().getVisibility());
    }

    @Test
    public void aMemberPlaysAVideoThatIsFreeForMembers() throws Exception {
        // A vip time far in the future makes the user a member. With both member fields at 0, the
        // overlay stays hidden.
        TestUsers.loggedIn().setVipTime("2099-01-01 00:00:00");
        open(video("\"salePrice\":30,\"saleIntegral\":0,\"saleVipPrice\":0,\"saleVipIntegral\":0", 0));
        waitForPlayDecision();
        assertEquals(View.GONE, player.getPlayInfoView().getVisibility());
    }

    @Test
    public void aWithdrawnVideoSaysSoInADialog() throws Exception {
        open("\"getVideoDetailInfo\":{\"code\":\"fail\",\"message\":\"商品已下架\"}");
        // For 商品已下架 the message is found by text in the latest dialog's decor view.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商品已下架"));
    }

    @Test
    public void aFailedRequestTakesDownTheLoadingDialog() throws Exception {
        open("\"getVideoDetailInfo\":{\"code\":\"fail\",\"message\":\"视频不存在\"}");
        Wait.until(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        // For 视频不存在 the message comes as a toast, and once it shows, the latest dialog must no
        // longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String series(int from, int to) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < to; i++) {
            // A comma goes before every entry but the first. series(10, 15) yields C10 to C14,
            // five entries.
            rows.append(i > from ? "," : "").append("{\"class_id\":\"C").append(i).append("\",\"class_name\":\"系列").append(i).append("\"}");
        }
        return "[" + rows + "]";
    }

    @Test
    public void loadingMoreOfALecturersSeriesAddsTheNextPage() throws Exception {
        // The when on index "0" and the else branch make the series answer depend on the page.
        // Index 0 gets 10 entries and any other request gets the remaining 5, both reporting count
        // 15.
        open("\"getVideoDetailInfo\":{\"result\":{\"teacherList\":[{\"lecturerId\":\"L1\",\"teacherName\":\"王医生\"}],\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"salePrice\":0}}},"
                + "\"getTeacherInfo\":{\"result\":{\"lecturer_id\":\"L1\",\"name\":\"王医生\"}},"
                + "\"getTeacherSerise\":{\"when\":{\"index\":\"0\"},\"count\":15,\"result\":" + series(0, 10) + ",\"else\":{\"count\":15,\"result\":" + series(10, 15) + "}}");
        View root = screen.getWindow().getDecorView();
        // The lecturer item comes from teacherList. Clicking it brings up a TeacherInfoView that
        // holds the series list.
        Wait.until(() -> Views.ofType(root, TeacherItemView.class) != null);
        Views.ofType(root, TeacherItemView.class).performClick();
        XListView list = Views.ofType(root, TeacherInfoView.class).findViewById(R.id.list_view);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 10);
        // Clicks the view at the last position of the outer adapter, which counts header and
        // footer views as well as the 10 rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The data adapter grows from 10 to 15, so the second page is appended to the first rather
        // than replacing it.
        Wait.until(() -> rows.getCount() == 15);
        assertEquals(15, rows.getCount());
    }
}
