/*
 * Robolectric tests for the page of a circle's doctors in PostCardsActivity. open builds the
 * activity with a circle type, code and name, switches to the second page with btnOnclick(2), and
 * returns that page's list. The follow test stubs both the list request (getKesList) and the
 * follow request (uploadFollow) up front. It then checks each row's follower count and follow
 * label, taps follow on one row, and taps the other row to open that doctor's page. The failure
 * test checks only that the server's message is toasted.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.PostCardsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** fragment2-test: a circle's doctors to follow, the second page of PostCardsActivity. */
@RunWith(RobolectricTestRunner.class)
public class PostCardsAttentionFragementTest {

    /**
     * Kept as a field so the test can read the next activity this screen started via shadowOf(a).
     */
    private PostCardsActivity a;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListView open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCardsActivity.class)
                .putExtra("type", "2").putExtra("code", "C2").putExtra("name", "外科圈");
        a = Robolectric.buildActivity(PostCardsActivity.class, intent).setup().get();
        // btnOnclick(2) commits the page switch as a fragment transaction, so the main looper is
        // idled before the fragment list is searched; otherwise the attention fragment or its view
        // may not exist yet.
        a.btnOnclick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type among the manager's fragments rather than by id, and the
        // loop fails the test if none is present.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostCardsAttentionFragement) {
                return f.getView().findViewById(R.id.post_cards_attention_list_lv);
            }
        }
        throw new AssertionError("no attention page");
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheCirclesDoctorsFollowsOneAndOpensAnother() throws Exception {
        // D1's userFollow is empty and D2's is "D2", so the two rows start with opposite labels:
        // follow on the first and cancel on the second.
        Serve.with("getKesList", "{\"when\":{\"department\":\"2\",\"index\":\"0\"},\"count\":2,\"result\":["
                + "{\"ID\":\"1\",\"No\":\"D1\",\"name\":\"张医生\",\"follownum\":3,\"fansnum\":9,\"userFollow\":\"\"},"
                + "{\"ID\":\"2\",\"No\":\"D2\",\"name\":\"李医生\",\"follownum\":1,\"fansnum\":2,\"userFollow\":\"D2\"}]}",
                "uploadFollow", "{\"when\":{\"beDoctorNo\":\"D1\"},\"result\":\"\"}");
        ListView list = open();
        Wait.until(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        // Adapter positions include header views, so the first doctor sits at the header count,
        // not at 0.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("粉丝数：9", ((TextView) row.findViewById(R.id.item_psa_fss)).getText().toString());
        TextView follow = row.findViewById(R.id.item_pcs_attention);
        assertEquals("关注", follow.getText().toString());
        assertEquals("取消", ((TextView) list.getAdapter().getView(first + 1, null, list)
                .findViewById(R.id.item_pcs_attention)).getText().toString());
        // follow is a detached row built with no convertView, yet its click listener still fires
        // the uploadFollow request.
        follow.performClick();
        // The label is read from a freshly built row each time, because the adapter's current
        // data, not the detached view clicked above, shows whether the follow took effect. The
        // condition also requires exactly one uploadFollow request.
        Wait.until(() -> Serve.sent("uploadFollow") == 1
                && "取消".contentEquals(((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.item_pcs_attention)).getText()));
        assertEquals("取消", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.item_pcs_attention)).getText().toString());

        // performItemClick takes the same header-inclusive position, so first + 1 is D2. Its
        // number is passed on in the "no" extra of the started MySelfMainActivity.
        list.performItemClick(null, first + 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MySelfMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("D2", open.getStringExtra("no"));
    }

    @Test
    public void failedListToastsItsMessage() throws Exception {
        Serve.with("getKesList", "{\"code\":\"fail\",\"message\":\"医生加载失败\"}");
        open();
        Wait.until(() -> ShadowToast.showedToast("医生加载失败"));
        assertTrue(ShadowToast.showedToast("医生加载失败"));
    }
}
