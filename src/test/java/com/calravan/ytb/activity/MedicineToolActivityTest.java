/*
 * Tests the medicine tools page against the scripted server of TestYTBApplication. The test serves
 * a getPageFunction answer with two tools and opens the page with a "title" extra. It waits for
 * the tool grid to fill from the asynchronous answer, then finds the statement link in the list
 * footer. It checks that the link starts ShowTextActivity with type "2". The @After method clears
 * the script so it cannot leak into other test classes.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The medicine tools page (no screen of the app opens it by name: PageJumpManagement with the "title" it reads). */
@RunWith(RobolectricTestRunner.class)
public class MedicineToolActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theToolsOfThePageShowAndTheStatementOpens() throws Exception {
        // The "when" condition ties the answer to pageType 9, so the two tools appear only if the
        // page asks with that type.
        TestYTBApplication.serve("{\"types\":{\"getPageFunction\":{\"when\":{\"pageType\":\"9\"},"
                + "\"result\":[{\"name\":\"补液计算\",\"log\":\"a.png\"},{\"name\":\"剂量换算\",\"log\":\"b.png\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineToolActivity.class).putExtra("title", "用药工具");
        MedicineToolActivity screen = Robolectric.buildActivity(MedicineToolActivity.class, intent).setup().get();
        assertEquals("用药工具", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        View grid = screen.findViewById(R.id.banner_btn_ll);
        // The tools arrive asynchronously, so the test polls until the second tool's label is in
        // the grid before touching the list.
        Wait.until(() -> Views.withText(grid, "剂量换算") != null);
        ListView list = screen.findViewById(R.id.message_list_listview);
        View statement = null; // the statement link of the page's footer (the layout has a placeholder of its own)
        // The search starts at the last position because the footer comes after the data rows.
        // There is no lower bound, so if no row holds the link the index goes below zero and
        // getView fails the test.
        for (int i = list.getAdapter().getCount() - 1; statement == null; i--) {
            statement = list.getAdapter().getView(i, null, list).findViewById(R.id.medical_math_tv_the_statement);
        }
        statement.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowTextActivity.class.getName(), next.getComponent().getClassName());
        // The "type" extra is the only thing that distinguishes this statement text from other
        // uses of ShowTextActivity.
        assertEquals("2", next.getStringExtra("type"));
    }
}
