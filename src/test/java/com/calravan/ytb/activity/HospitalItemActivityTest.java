/*
 * Follows the card flow. The screen asks getusercompanyback for the user in the "userNo" extra and
 * lists three sections for the one returned hospital. Clicking the third section starts
 * AllListActivity for a result, passing the section name and the hospital ID. The picked post
 * returned from it makes the screen finish with the post's title as "message" and a card JSON as
 * "extraData".
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/**
 * A user's hospital sections to send as a card (no screen of the app opens it by name:
 * PageJumpManagement with the "userNo" it reads); a section opens AllListActivity and the picked
 * post comes back as the card.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalItemActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void aPickedPostOfASectionGoesBackAsACard() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getusercompanyback\":{\"result\":[{\"ID\":\"88\",\"company_name\":\"安心宠物医院\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalItemActivity.class).putExtra("userNo", "U5");
        HospitalItemActivity screen = Robolectric.buildActivity(HospitalItemActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        int head = list.getHeaderViewsCount();
        // Header and footer rows are excluded; the three section rows show once the answer
        // arrives.
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 3);
        JSONObject sent = null;
        // Keeps the params of the last getusercompanyback request recorded.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getusercompanyback".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("U5", sent.getString("userno"));
        // Position head + 2 is the third section row.
        View row = list.getAdapter().getView(head + 2, null, list);
        assertEquals("宠医说", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());

        // An item click on the same adapter position, as a tap on the row would give.
        list.performItemClick(row, head + 2, list.getAdapter().getItemId(head + 2));
        ShadowActivity.IntentForResult section = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AllListActivity.class.getName(), section.intent.getComponent().getClassName());
        assertEquals("宠医说", section.intent.getStringExtra("name"));
        // The ID 88 from the answer travels to the section list as "id".
        assertEquals("88", section.intent.getStringExtra("id"));

        HashMap<String, String> post = new HashMap<>();
        post.put("b_no", "P7");
        post.put("b_name", "猫瘟的预防");
        post.put("b_content", "0123456789012345678901234567890123456789012345678901234567890"); // 61 characters
        // The result carries the section name and the post, as a HashMap under "data".
        shadowOf(screen).receiveResult(section.intent, Activity.RESULT_OK, new Intent("com.huyi.cyk.activity.hospitalitem")
                .putExtra("name", "宠医说").putExtra("data", post));
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals("猫瘟的预防", back.getStringExtra("message"));
        JSONObject card = JSON.parseObject(back.getStringExtra("extraData"));
        assertEquals("32", card.getString("type"));
        assertEquals("P7", card.getString("no"));
        // The 61-character content is cut to 49 characters in the card's describe.
        assertEquals(49, card.getString("describe").length());
    }
}
