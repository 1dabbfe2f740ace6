/*
 * Tests the share sheet for a post. open clears the canned server, logs a user in and starts the
 * sheet with a share object that has four targets and a long description but no title. The tests
 * tap a target in the grid and check three things: the screen started, the share object passed on,
 * and the shareRecord request sent.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.ShareObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share sheet, opened from a post's details with its share object: the targets and what each opens. */
@RunWith(RobolectricTestRunner.class)
public class ShareATest {

    private ShareA screen;
    private GridView targets;

    @Before
    public void open() throws Exception {
        // No answer is loaded; the tests only read the requests the sheet sends.
        TestYTBApplication.serve(null);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        ShareObject share = new ShareObject();
        // The description is 54 characters long, so any cutting shows up in the object passed on.
        share.setDescribe("犬细小病毒感染的诊断与治疗经验分享，包括早期症状识别、快速检测、补液方案、止吐止血和营养支持的细节与注意事项");
        share.setShareType("9");
        share.setShareContentNo("P7");
        share.setUrl("http://127.0.0.1/appPage/sharePage/posthtml/postDetail.html?ID=P7");
        // The trailing comma adds no target: four items give four grid cells.
        share.setShareItems("微信,朋友圈,讨论群,关注的人,");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareA.class).putExtra("shareObject", share);
        screen = Robolectric.buildActivity(ShareA.class, intent).setup().get();
        targets = screen.findViewById(R.id.share_gv);
    }

    @Test
    public void sharingToAGroupRecordsItAndOpensTheGroups() throws Exception {
        assertEquals(4, targets.getAdapter().getCount());
        // Position 2 is 讨论群, the third item.
        targets.performItemClick(null, 2, 2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupShareActivity.class.getName(), next.getComponent().getClassName());
        ShareObject sent = (ShareObject) next.getSerializableExtra("shareObject");
        // No title was set, so the passed object carries a default title filled in by the sheet.
        assertEquals("宠医客－宠物医生自己的APP", sent.getTitle());
        // The passed description is cut from 54 to 50 characters.
        assertEquals(50, sent.getDescribe().length());
        assertTrue(screen.isFinishing());
        Wait.until(() -> TestYTBApplication.lastRequest("shareRecord") != null);
        assertEquals("9", TestYTBApplication.lastRequest("shareRecord").getString("data_type"));
        assertEquals("P7", TestYTBApplication.lastRequest("shareRecord").getString("data_no"));
        // The group share is recorded with share_type 4, while the post's own type 9 goes in
        // data_type.
        assertEquals("4", TestYTBApplication.lastRequest("shareRecord").getString("share_type"));
    }

    @Test
    public void sharingToFollowedPeopleOpensThem() {
        // Position 3 is 关注的人, the fourth item.
        targets.performItemClick(null, 3, 3);
        assertEquals(ShareGuanZhuActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
