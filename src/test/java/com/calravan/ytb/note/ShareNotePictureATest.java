package com.calravan.ytb.note;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareNotePictureATest {

    @Test
    public void cardShowsTheVideoTheUserAndEachNote() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setName("张医生");
        // a video's notes as the note list hands them over
        String videoNote = "{\"video_id\":\"V1\",\"video_title\":\"犬猫麻醉\",\"video_image\":\"v.png\",\"note_items\":["
                + "{\"id\":\"11\",\"note_title\":\"麻醉\",\"note_content\":\"要点一\",\"note_video_time\":\"65\",\"made_time\":\"2026-12-01 10:00:00\"},"
                + "{\"id\":\"12\",\"note_title\":\"麻醉\",\"note_content\":\"要点二\",\"note_video_time\":\"80\",\"made_time\":\"2026-12-02 10:00:00\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareNotePictureA.class).putExtra("videoNote", videoNote);
        ShareNotePictureA card = Robolectric.buildActivity(ShareNotePictureA.class, intent).setup().get();
        assertEquals("犬猫麻醉", ((TextView) card.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("张医生", ((TextView) card.findViewById(R.id.user_name)).getText().toString());
        assertEquals(2, ((LinearLayout) card.findViewById(R.id.note_items_ll)).getChildCount());
    }
}
