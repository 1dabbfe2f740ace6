/*
 * Tests a doctor's article list in MySelfMainActivity opened with a doctor's number. The doctor's
 * details and the first article page are served. The test waits for the article tab to show,
 * clicks it, and reads the list through the same find-and-unwrap helpers used for other XListView
 * pages. It checks how author strings are formatted and that clicking an article opens
 * WebDetailActivity with that article's WebConfigure.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.WebConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A doctor's articles (PostArticleFragment, the third page of MySelfMainActivity opened with a doctor's number): the list and opening an article. */
@RunWith(RobolectricTestRunner.class)
public class PostArticleFragmentTest {

    @After
    public void restore() throws Exception {
        // Resets the served responses so the doctor and article replies do not reach another test.
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheDoctorsArticlesAndOpensOne() throws Exception {
        TestUsers.agreePolicy();
        // The logged-in user is given userlevel "1" before the screen is built.
        TestUsers.loggedIn().setUserlevel("1");
        // The article reply is given only for userno D9 at index 0, and it reports a count of two
        // articles.
        Serve.with("getDoctorInfoFromService", "{\"result\":{\"No\":\"D9\",\"name\":\"王医生\",\"statue\":\"3\",\"userlevel\":\"1\"}}",
                "atilist", "{\"when\":{\"userno\":\"D9\",\"index\":\"0\"},\"count\":2,\"result\":["
                        + "{\"No\":\"A1\",\"testTitle\":\"犬肾衰竭综述\",\"FileAuthor\":\"甲,乙,丙,丁\"},{\"No\":\"A2\",\"testTitle\":\"猫糖尿病\",\"FileAuthor\":\"\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySelfMainActivity.class).putExtra("no", "D9");
        MySelfMainActivity screen = Robolectric.buildActivity(MySelfMainActivity.class, intent).setup().get();
        // The article tab is clicked only after it becomes visible, which happens once setup has
        // run with the served doctor details.
        Wait.until(() -> screen.findViewById(R.id.tv_article_activity_meself_main_layout).getVisibility() == android.view.View.VISIBLE);
        screen.findViewById(R.id.tv_article_activity_meself_main_layout).performClick();
        Wait.until(() -> articles(screen) != null && rows(articles(screen)).getCount() == 2);
        XListView list = articles(screen);
        ListAdapter rows = rows(list);
        assertEquals(2, rows.getCount());
        // Four comma-separated authors become semicolon-separated, and the list is cut after
        // three: "甲,乙,丙,丁" becomes "作者：甲;乙;丙;...".
        assertEquals("作者：甲;乙;丙;...", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_enName_item_activity_search_layout)).getText().toString());
        // An empty author string is shown as "无".
        assertEquals("作者：无", ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_enName_item_activity_search_layout)).getText().toString());
        // Position 2 in the wrapped list reaches the second article, A2, as the asserted number
        // shows.
        list.performItemClick(null, 2, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
        WebConfigure page = (WebConfigure) next.getSerializableExtra("webConfigure");
        assertEquals("A2", page.getNo());
        // The article page is opened with type "10".
        assertEquals("10", page.getType());
    }

    /**
     * Returns null until the fragment has a view, so the wait condition can poll it.
     */
    private static XListView articles(MySelfMainActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostArticleFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.lv_fragment_post_layout);
            }
        }
        return null;
    }

    private static ListAdapter rows(XListView list) {
        // Unwrapping drops the list's header and footer, so counts and positions cover articles
        // only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
