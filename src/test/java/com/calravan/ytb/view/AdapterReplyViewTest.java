/*
 * Loads a post's detail screen against a stub server that answers with three replies, then builds
 * each reply row straight from the list's wrapped adapter and checks what it shows. The first
 * reply is adopted, has two images and has two second-level replies, one of them from the test's
 * own user. The second carries a Base64-encoded course card as its extra message. The third is the
 * user's own, with an empty like count. The list's header holds the post's WebView, so the test
 * reports that page finished by hand and then waits for the three rows.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.PostCardsDetailActivity;
import com.calravan.ytb.model.PostCards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Replies, their images and cards, and second-level replies, as a post's detail screen lists them. */
@RunWith(RobolectricTestRunner.class)
public class AdapterReplyViewTest {

    /**
     * Doctor number that the stub gives to the replies expected to be the user's own. Those rows
     * must show a delete control.
     */
    private static final String ME = "U20200101001";

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Depth-first search returning the first WebView in a view tree, the view itself included. It
     * returns null when the tree has none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Counts the direct children whose visibility is VISIBLE, so GONE and INVISIBLE children both
     * count as zero. The cast throws if the view is not a ViewGroup.
     */
    private static int shown(View group) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            n += ((ViewGroup) group).getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void repliesShowImagesCardsAdoptionAndSecondLevelReplies() throws Exception {
        // NO_WRAP keeps line breaks out of the encoded card, since it is placed inside a JSON
        // string below.
        String card = Base64.encodeToString("{\"type\":\"1\",\"no\":\"C7\",\"title\":\"补液课\",\"describe\":\"补液课程\",\"smallimg\":\"/c.png\"}"
                .getBytes(), Base64.NO_WRAP);
        // adoptAskId A1 marks the first reply as adopted. Its content ends in a space, its images
        // are joined by "<->", and the third reply's like count is an empty string. The checks
        // below rely on these values.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getDataInfo\":{\"result\":{\"ID\":\"P9\",\"pub_areacategory\":\"2\",\"adoptAskId\":\"A1\"}},"
                + "\"getAsk3\":{\"count\":3,\"result\":["
                + "{\"askId\":\"A1\",\"doctorNo\":\"D2\",\"userName\":\"李医生\",\"content\":\"先补液 \",\"fabulous\":5,"
                + "\"smallImgs\":\"/s1.png<->/s2.png\",\"bigImgs\":\"/b1.png<->/b2.png\","
                + "\"classList\":[{\"doctorNo\":\"" + ME + "\",\"content\":\"谢谢\",\"askTime\":\"2024-03-01 10:00:00\"},{\"doctorNo\":\"D3\",\"content\":\"同问\",\"askTime\":\"2024-03-01 11:00:00\"}]},"
                + "{\"askId\":\"A2\",\"doctorNo\":\"D3\",\"userName\":\"赵医生\",\"content\":\"看这门课\",\"additionalMsg\":\"" + card + "\"},"
                + "{\"askId\":\"A3\",\"doctorNo\":\"" + ME + "\",\"userName\":\"我\",\"content\":\"同意\",\"fabulous\":\"\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        // The post passed in carries no fields, so what the screen shows comes from the stub
        // answers.
        PostCards post = new PostCards();
        Intent intent = new Intent().putExtra("postCards", post);
        intent.setClassName("com.calravan.ytb", PostCardsDetailActivity.class.getName());
        PostCardsDetailActivity screen = Robolectric.buildActivity(PostCardsDetailActivity.class, intent).setup().get();
        Wait.until(() -> screen.findViewById(R.id.detail_list) != null
                && ((ListView) screen.findViewById(R.id.detail_list)).getAdapter() != null);
        ListView list = screen.findViewById(R.id.detail_list);
        // Robolectric's WebView loads no page: report the post's page as finished, as the WebView does.
        WebView page = webView(list.getAdapter().getView(1, null, list));
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // The list's own adapter also counts header views. The wrapped adapter holds only the
        // replies, so positions 0 to 2 below are the three replies in stub order.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 3);
        assertEquals(3, rows.getCount());

        View first = rows.getView(0, null, list);
        assertNotNull(Views.withText(first, "李医生"));
        // The trailing space in the stub content is gone from the shown text.
        assertEquals("先补液", text(first, R.id.content_tv));
        assertEquals("点赞数 5", text(first, R.id.fabulous_tv));
        // A1 matches adoptAskId, so this row shows the adopted label.
        assertEquals("已采纳", text(first, R.id.adopt_tv));
        assertEquals(View.GONE, first.findViewById(R.id.delete_tv).getVisibility());
        View images = first.findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(View.VISIBLE, images.findViewById(R.id.image2).getVisibility());
        // Two image paths fill the first two slots, so image2 shows and image3 stays hidden.
        assertEquals(View.GONE, images.findViewById(R.id.image3).getVisibility());
        ViewGroup second = first.findViewById(R.id.two_leve_reply_ll);
        assertEquals(2, second.getChildCount());
        assertEquals("谢谢", text(second.getChildAt(0), R.id.content_tv));
        // Only the second-level reply with ME's number shows a delete control. D3's reply does
        // not, and having no images its image block stays hidden.
        assertEquals(View.VISIBLE, second.getChildAt(0).findViewById(R.id.delete_tv).getVisibility());
        assertEquals(View.GONE, second.getChildAt(1).findViewById(R.id.delete_tv).getVisibility());
        assertEquals(View.GONE, second.getChildAt(1).findViewById(R.id.image_view).getVisibility());

        View withCard = rows.getView(1, null, list);
        // A2 is not the adopted reply, so another label is shown on it.
        assertEquals("采纳", text(withCard, R.id.adopt_tv));
        assertEquals(View.VISIBLE, withCard.findViewById(R.id.additional_msg_ll).getVisibility());
        // The card's describe field is shown after the Base64 message has been decoded.
        assertEquals("补液课程", text(withCard, R.id.additional_msg_text));
        assertEquals(View.GONE, withCard.findViewById(R.id.image_view).getVisibility());

        View mine = rows.getView(2, null, list);
        assertEquals(View.GONE, mine.findViewById(R.id.adopt_tv).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete_tv).getVisibility());
        // The empty like count is shown as 0.
        assertEquals("点赞数 0", text(mine, R.id.fabulous_tv));
        assertEquals(View.GONE, mine.findViewById(R.id.image_view).getVisibility());
        // A3 has no second-level replies. Counting visible children keeps any hidden leftover
        // views from failing the check.
        assertEquals(0, shown(mine.findViewById(R.id.two_leve_reply_ll)));
    }
}
