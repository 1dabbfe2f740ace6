/*
 * Checks that ShortVideoReplyItem, when reused for a second comment, wires its long-press delete
 * to the reply it now shows. comment() builds a comment JSON holding one nested reply under
 * classList. The test binds the same row to two comments in turn, long-presses the first reply row
 * and expects the delete listener to get R2, not the R1 bound first. The static askTwoLevelSet is
 * cleared first so replies from another test are not mixed in.
 */
package com.calravan.ytb.shortVideo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** One comment of a short video's comment list, with the replies under it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoReplyItemTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The outer askId and doctorNo belong to the comment. The single classList entry is a reply
     * with its own askId (replyId) and its replier in doctorNo, which is the id the delete
     * listener receives.
     */
    private static JSONObject comment(String askId, String replyId, String replier) {
        return JSONObject.parseObject("{\"askId\":\"" + askId + "\",\"doctorNo\":\"D9\",\"userName\":\"王医生\",\"content\":\"问\","
                + "\"classList\":[{\"askId\":\"" + replyId + "\",\"doctorNo\":\"" + replier + "\",\"userName\":\"答者\",\"content\":\"答\"}]}");
    }

    @Test
    public void longPressOnAReusedReplyDeletesTheReplyItNowShows() throws Exception {
        TestYTBApplication.serve("{\"types\":{}}");
        TestUsers.loggedIn();
        ShortVideoPlayerA.askTwoLevelSet.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoReplyItem row = new ShortVideoReplyItem(activity);
        activity.setContentView(row);
        List<Object> deleted = new ArrayList<>();
        row.setDeleteReplyListener(map -> deleted.add(map.get("askId")));
        // The two comments differ in reply id and replier, so a listener still holding the first
        // binding would report R1.
        row.showData(comment("A1", "R1", "D8"));
        row.showData(comment("A2", "R2", "U20200101001"));
        row.getTwoLeveReplyLL().getChildAt(0).performLongClick();
        assertEquals("[R2]", deleted.toString());
    }
}
