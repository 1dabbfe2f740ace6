/*
 * Checks the user-label popup against scripted replies. Labels the user already has are marked, a
 * tap toggles a label, and OK sends the chosen ids. On success the popup closes; on failure it
 * stays open and shows the server's message. Each test logs a user in, scripts getUserLabel,
 * getLabel and setUserLabel, and opens the popup over a plain activity. The popup is read back
 * from Robolectric's latest-popup record, sent looks up what the popup actually posted, and the
 * after-hook clears the scripted replies.
 */
package com.calravan.ytb.InstanceEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user's labels: the chosen ones are marked, a tap toggles one, OK saves them. */
@RunWith(RobolectricTestRunner.class)
public class UserLabelViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns the params of the first recorded request of the given type, or null when none was
     * sent. Later requests of the same type are ignored.
     */
    private static JSONObject sent(String type) {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                return r.getJSONObject("params");
            }
        }
        return null;
    }

    @Test
    public void labelsAreShownToggledAndSaved() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Label 2 starts chosen. setUserLabel succeeds only for the exact ids string 2,1 and fails
        // otherwise, so the popup closing proves the order as well as the content.
        TestYTBApplication.serve("{\"types\":{\"getUserLabel\":{\"result\":[{\"labelId\":\"2\"}]},"
                + "\"getLabel\":{\"result\":[{\"labelId\":\"1\",\"labelName\":\"外科\"},{\"labelId\":\"2\",\"labelName\":\"内科\"}]},"
                + "\"setUserLabel\":{\"when\":{\"userLabelIds\":\"2,1\"},\"else\":{\"code\":\"fail\",\"message\":\"保存失败\"}}}}");
        // showView takes no activity, so one is set up first for the popup to show over.
        Robolectric.buildActivity(Activity.class).setup();
        UserLabelView.getInstance().showView();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.label_list);
        // Header and footer rows are subtracted so the wait ends only when both labels from
        // getLabel are in the list.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        ListAdapter adapter = list.getAdapter();
        // Label rows start after the header rows, so positions are offset by the header count.
        int first = list.getHeaderViewsCount();
        View surgery = adapter.getView(first, null, list);
        View medicine = adapter.getView(first + 1, null, list);
        assertEquals("外科", ((TextView) surgery.findViewById(R.id.label_tv)).getText().toString());
        // Label 1 is not among the user's labels, so its mark is hidden; label 2 is, so its mark
        // is visible.
        assertEquals(View.GONE, surgery.findViewById(R.id.select_label_iv).getVisibility());
        assertEquals(View.VISIBLE, medicine.findViewById(R.id.select_label_iv).getVisibility());

        // Tapping 外科 adds label 1 after the already chosen 2, which gives the ids 2,1.
        list.performItemClick(surgery, first, adapter.getItemId(first));
        popup.getContentView().findViewById(R.id.ok_btn).performClick();
        // The popup closes only once the save reply comes back as a success.
        Wait.until(() -> !popup.isShowing());
        assertEquals("2,1", sent("setUserLabel").getString("userLabelIds"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void refusedSaveKeepsTheListOpenWithTheMessage() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Here setUserLabel always fails with the message 保存失败.
        TestYTBApplication.serve("{\"types\":{\"getUserLabel\":{\"result\":[{\"labelId\":\"1\"}]},"
                + "\"getLabel\":{\"result\":[{\"labelId\":\"1\",\"labelName\":\"外科\"}]},"
                + "\"setUserLabel\":{\"code\":\"fail\",\"message\":\"保存失败\"}}}");
        Robolectric.buildActivity(Activity.class).setup();
        UserLabelView.getInstance().showView();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Wait.until(() -> sent("getLabel") != null);
        // After getLabel has been sent, this pause gives the label replies time to be handled
        // before OK is pressed.
        Wait.until(() -> false, 300);
        popup.getContentView().findViewById(R.id.ok_btn).performClick();
        Wait.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // A refused save does not dismiss the popup.
        assertTrue(popup.isShowing());
    }
}
