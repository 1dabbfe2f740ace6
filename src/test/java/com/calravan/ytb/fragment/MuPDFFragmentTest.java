/*
 * Checks that the PDF preview fragment requests its file from the fake server, and that recreating
 * the host activity requests the file a second time. The path it requests is the fragment's
 * address with "/img" in front.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The PDF preview page (MuPDFFragment): downloads the file under the image address and shows it. */
@RunWith(RobolectricTestRunner.class)
public class MuPDFFragmentTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Counts every request the fake server has received whose path equals the given one. Both
     * waits in the test poll this count.
     */
    private static long asked(String path) {
        return TestYTBApplication.server.requests().stream().filter(r -> path.equals(r.getString("path"))).count();
    }

    @Test
    public void theFileIsFetchedAgainAfterARotation() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MuPDFFragment("/upload/doc/kidney-7.pdf")).commitNow();
        Wait.until(() -> asked("/img/upload/doc/kidney-7.pdf") == 1);
        // After recreate, the restored fragment has to fetch the file again, which raises the
        // count from 1 to 2.
        host.recreate();
        Wait.until(() -> asked("/img/upload/doc/kidney-7.pdf") == 2);
        assertEquals(2, asked("/img/upload/doc/kidney-7.pdf"));
    }
}
