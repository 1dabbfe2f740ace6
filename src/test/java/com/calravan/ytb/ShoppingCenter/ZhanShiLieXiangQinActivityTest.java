/*
 * Tests ZhanShiLieXiangQinActivity, the display-item page. Each test logs in, primes the
 * "getsingondatiledzsl" answer, starts the page for item Z1 and waits for its content. The
 * answer's file entries and video entries become rows of one list, files first, so a file plus a
 * video give two rows and a file alone gives one. The header shows the item's name, shortened when
 * long, and the header's right-hand button shares the item.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.utilac.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A display item of the shop (ZhanShiLieXiangQinActivity), as the shop's lists open it for class type "Z". */
@RunWith(RobolectricTestRunner.class)
public class ZhanShiLieXiangQinActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheItemsFilesAndVideosAndSharesIt() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // One file entry with dtype "1" and one video entry with dtype "0"; each becomes one row.
        TestYTBApplication.serve("{\"types\":{\"getsingondatiledzsl\":{\"result\":{\"name\":\"犬用心脏超声探头\",\"code_disec\":\"说明\",\"diagram_code\":\"d.png\","
                + "\"t_singlecode_files\":[{\"dtype\":\"1\",\"detext\":\"使用说明书\",\"url\":\"http://files.example/a.pdf\"}],"
                + "\"t_online_view_singlecode\":[{\"dtype\":\"0\",\"img\":\"i.png\",\"url\":\"http://files.example/v.mp4\"}]}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhanShiLieXiangQinActivity.class).putExtra("shangpiNo", "Z1");
        ZhanShiLieXiangQinActivity item = Robolectric.buildActivity(ZhanShiLieXiangQinActivity.class, intent).setup().get();
        ListView list = item.findViewById(R.id.lv_activity_list_search_layout);
        // The list fills only after the answer arrives, so this waits for both rows before
        // anything is read.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // a name longer than six characters is cut
        assertEquals("犬用心脏超声...", ((TextView) item.findViewById(R.id.tv_infor_include_header)).getText().toString());
        View pdf = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdflayput).getVisibility());
        // The file row shows its pdflayput block and takes its title from detext.
        assertEquals("使用说明书", ((TextView) pdf.findViewById(R.id.tv_title_item_activity_search_layout)).getText().toString());
        View video = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // The play button starts an implicit view intent typed "video/mp4" with the video's url as
        // its data.
        video.findViewById(R.id.bofanglayout).performClick();
        Intent play = shadowOf(item).getNextStartedActivity();
        assertEquals("video/mp4", play.getType());
        assertEquals("http://files.example/v.mp4", play.getDataString());

        // Sharing passes the item number and the full name, not the shortened header text.
        item.findViewById(R.id.tv_rightview_include_header).performClick();
        Intent share = shadowOf(item).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Z1", share.getStringExtra("sno"));
        assertEquals("犬用心脏超声探头", share.getStringExtra("title"));
    }

    @Test
    public void theListShowsTheLoadedRows() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // An empty t_online_view_singlecode means no video rows, so only the file row remains.
        TestYTBApplication.serve("{\"types\":{\"getsingondatiledzsl\":{\"result\":{\"name\":\"探头\","
                + "\"t_singlecode_files\":[{\"dtype\":\"1\",\"detext\":\"使用说明书\",\"url\":\"http://files.example/a.pdf\"}],\"t_online_view_singlecode\":[]}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhanShiLieXiangQinActivity.class).putExtra("shangpiNo", "Z1");
        ZhanShiLieXiangQinActivity item = Robolectric.buildActivity(ZhanShiLieXiangQinActivity.class, intent).setup().get();
        ListView list = item.findViewById(R.id.lv_activity_list_search_layout);
        // Here the wait is on the header instead; "探头" is short enough to be shown whole.
        Wait.until(() -> "探头".equals(((TextView) item.findViewById(R.id.tv_infor_include_header)).getText().toString()));
        // This count comes from the ListView itself rather than its adapter, minus headers and
        // footers, and only the single file row is left.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
