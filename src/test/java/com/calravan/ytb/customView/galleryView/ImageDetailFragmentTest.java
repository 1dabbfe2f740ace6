/*
 * Checks ImagePagerActivity, which shows one ImageDetailFragment per URL in the "image_urls" extra
 * and starts at "image_index". One test serves a page from the big-image cache. The other expects
 * a toast when a picture cannot be fetched. The helper shown finds a page's fragment by its "url"
 * argument.
 */
package com.calravan.ytb.customView.galleryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Pictures shown large in ImagePagerActivity (as WebActivity opens it), one ImageDetailFragment a page. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailFragmentTest {

    /**
     * image_index 1 opens on the second URL, so with two URLs the indicator reads "2/2".
     */
    private static ImagePagerActivity open(String... urls) {
        TestUsers.agreePolicy();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ImagePagerActivity.class)
                .putExtra("image_urls", new ArrayList<>(List.of(urls))).putExtra("image_index", 1);
        return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    }

    /**
     * Returns the ImageDetailFragment whose "url" argument equals url, or null if no such page has
     * been created.
     */
    private static ImageDetailFragment shown(ImagePagerActivity pager, String url) {
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageDetailFragment && url.equals(f.getArguments().getString("url"))) {
                return (ImageDetailFragment) f;
            }
        }
        return null;
    }

    @Test
    public void cachedPictureIsShownAtItsPlace() throws Exception {
        // An 8×8 bitmap is saved to the big-image cache as "/case2", matching the second URL's
        // file name without its extension. The page can then show that picture without fetching
        // it.
        Tool.saveCahceBitmapToFile(Config.CACHE_BIGIMG_PATH, "/case2", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ImagePagerActivity pager = open("http://127.0.0.1:9/img/case1.jpg", "http://127.0.0.1:9/img/case2.jpg");
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        ImageDetailFragment page = shown(pager, "http://127.0.0.1:9/img/case2.jpg");
        // A non-null drawable on the page's image view means the cached bitmap was loaded.
        assertNotNull(((ImageView) page.getView().findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void pictureThatCannotBeFetchedSaysSo() throws Exception {
        open("http://127.0.0.1:9/img/gone1.jpg", "http://127.0.0.1:9/img/gone2.jpg");
        // Fetching from the unreachable URLs can take a while to fail, so the wait is raised to
        // 8000 ms. Only a non-empty toast text is checked.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
