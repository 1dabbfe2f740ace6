/*
 * Writes the phrases file, opens UsefulTextActivity, and works on the rows its list adapter
 * builds. row gives one row a fixed width of 1080 and lays it out by hand. drag feeds a down
 * event, two moves and an up event, then waits and runs computeScroll once. The tests check
 * whether the delete menu ends fully open or slides shut. They also check that deleting a phrase
 * rewrites the file without it.
 */
package com.calravan.ytb.view.swipbtn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.activity.utilac.UsefulTextActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.view.TSlidLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The swipe-to-delete list and its TSlidLayout rows, as the everyday-phrases screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    /**
     * The file the screen reads its phrases from; the phrases are separated by |.
     */
    private final File file = new File(Config.CACHE_FILE_PATH + "/text.txt");

    private SwipeMenuListView open(String phrases) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        file.getParentFile().mkdirs();
        // Written before the screen is set up, so the screen loads these phrases.
        Files.write(file.toPath(), phrases.getBytes());
        UsefulTextActivity screen = Robolectric.buildActivity(UsefulTextActivity.class).setup().get();
        return screen.findViewById(R.id.utd_lv);
    }

    private static TSlidLayout row(SwipeMenuListView list, int position) {
        TSlidLayout row = (TSlidLayout) list.getAdapter().getView(position, null, list);
        // A row made by getView has no parent to size it, so it is measured at 1080 wide and laid
        // out by hand.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        return row;
    }

    /** Drags the row from x 900 to toX, then lets go and runs its scroller to the end. */
    private static void drag(TSlidLayout row, float toX) {
        // All events share one down time. The first move of 20 pixels starts the drag before the
        // jump to toX.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 880, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 10, 0));
        // Sleeps so the scroller's time has passed before the single computeScroll reads its
        // position.
        SystemClock.sleep(300);
        row.computeScroll();
    }

    @Test
    public void swipingARowOpensDeleteWhichRemovesAndSavesThePhrase() throws Exception {
        SwipeMenuListView list = open("您好！|请稍等|再见");
        assertEquals(3, list.getAdapter().getCount());
        TSlidLayout row = row(list, 1);
        assertEquals("请稍等", ((TextView) row.getChildAt(0).findViewById(R.id.iut_tv)).getText().toString());
        // A 300 pixel drag to the left must leave the row scrolled by the full menu width.
        drag(row, 600);
        assertTrue(row.getIsMenuVisible());
        assertEquals(Config.dp(90), row.getScrollX());
        // The menu is the row's second child, and its first child is the delete text.
        TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        assertFalse(row.getIsMenuVisible());
        assertEquals(2, list.getAdapter().getCount());
        // The file is rewritten with the remaining phrases joined by |.
        assertEquals("您好！|再见", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aShortSwipeSlidesBackClosed() throws Exception {
        SwipeMenuListView list = open("您好！|请稍等");
        TSlidLayout row = row(list, 0);
        // The drag ends 10 pixels short of half the menu width. If the menu were 90 pixels, the
        // end would be 900 - 45 + 10 = 865, a drag of only 35 pixels, so the row slides back.
        drag(row, 900 - Config.dp(90) / 2f + 10);
        assertFalse(row.getIsMenuVisible());
        assertEquals(0, row.getScrollX());
    }
}
