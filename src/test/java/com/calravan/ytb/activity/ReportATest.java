/*
 * Exercises the live-room report form: before every test, open serves a report reply, logs in and
 * starts the screen for item R5 of type 17. Pictures arrive by a broadcast to
 * ReportA.PICTUR_SELECTOR and grow the grid. Text and the send button are found with form, which
 * skips list subtrees. A sent report finishes the screen, a failed one shows a toast and stays,
 * and empty text is refused at once.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Reporting a live room, opened from the live screen: the text, the pictures, the report. */
@RunWith(RobolectricTestRunner.class)
public class ReportATest {

    /**
     * Set anew by open before each test.
     */
    private ReportA screen;
    private GridView pictures;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"report\":{\"message\":\"举报成功\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportA.class)
                .putExtra("dataType", "17").putExtra("dataNo", "R5");
        screen = Robolectric.buildActivity(ReportA.class, intent).setup().get();
        pictures = screen.findViewById(R.id.image_gv);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The screen's own view with this id: the picture cells (qf_add_delete_view) carry the same
     * ids as the form, so the grid is left out of the search.
     */
    private View form(int id) {
        return outsideLists(screen.getWindow().getDecorView(), id);
    }

    /**
     * Searches depth-first in child order and returns the first view carrying the id. It never
     * enters an AdapterView, and it returns null when nothing matches.
     */
    private static View outsideLists(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        // Without the AdapterView check, a grid cell's content_et or sender_btn could be found
        // ahead of the form's own view.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = outsideLists(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aReportWithAPictureIsSent() throws Exception {
        // Before any picture, the grid holds a single cell.
        assertEquals(1, pictures.getAdapter().getCount());
        File png = File.createTempFile("report", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // setPackage keeps the broadcast inside the app. The paths extra lists the chosen files,
        // here one PNG.
        screen.sendBroadcast(new Intent(ReportA.PICTUR_SELECTOR).setPackage(screen.getPackageName())
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(png.getPath()))));
        // One picture added gives 1 + 1 = 2 cells.
        Wait.until(() -> pictures.getAdapter().getCount() == 2);
        assertEquals(2, pictures.getAdapter().getCount());
        ((EditText) form(R.id.content_et)).setText("直播内容违规");
        form(R.id.sender_btn).performClick();
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("R5", lastRequest("report").getString("dataNo"));
        assertEquals("直播内容违规", lastRequest("report").getString("content"));
    }

    @Test
    public void aFailedReportKeepsTheScreen() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"report\":{\"code\":\"fail\",\"message\":\"举报失败\"}}}");
        ((EditText) form(R.id.content_et)).setText("直播内容违规");
        form(R.id.sender_btn).performClick();
        // The wait ends on either outcome, so a screen that finishes fails the next check at once
        // instead of running out the wait.
        Wait.until(() -> screen.isFinishing() || "举报失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyReportIsRefused() {
        form(R.id.sender_btn).performClick();
        // The report is refused before any request, so the toast is present without waiting.
        assertEquals("请填写相关内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
