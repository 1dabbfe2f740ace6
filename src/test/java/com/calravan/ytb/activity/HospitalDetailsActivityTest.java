/*
 * Opens the hospital details screen as a logged-in user with a title in "name", the hospital in
 * "hospitcont" and a page address in "url2". It checks that the header shows the title. It also
 * checks that the screen asks the server whether the hospital is collected, answered here with a
 * count of 1.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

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

/** A hospital's details, opened from a hot hospital: its page and whether it is collected. */
@RunWith(RobolectricTestRunner.class)
public class HospitalDetailsActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theDetailsOpenAndAskForTheCollection() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"isCollection\":{\"result\":{\"count\":\"1\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalDetailsActivity.class)
                .putExtra("name", "医院详情").putExtra("hospitcont", "HA1").putExtra("url2", "https://pages.example/h/61");
        HospitalDetailsActivity screen = Robolectric.buildActivity(HospitalDetailsActivity.class, intent).setup().get();
        assertEquals("医院详情", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The request goes out after start-up rather than during it, so the test polls for it.
        Wait.until(() -> lastRequest("isCollection") != null);
        // dataType is checked against the value the screen sends for this kind of item.
        assertEquals("28", lastRequest("isCollection").getString("dataType"));
    }
}
