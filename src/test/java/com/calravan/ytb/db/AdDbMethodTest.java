/*
 * Checks AdDbMethod against the a_ad_record table. It confirms that show and touch counts
 * accumulate per position, ad and user, that saving again changes only the weight, and that empty
 * or unknown ads are rejected. Before each test the user's old rows are deleted so counts start at
 * zero.
 */
package com.calravan.ytb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdDbMethodTest {

    private String userNo;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        userNo = TestUsers.loggedIn().getNo();
        // Deletes this user's rows so that counts left from earlier runs cannot change the
        // expected values.
        MyDBHelperV2.delete("a_ad_record", "user_no = ?", new String[]{userNo});
    }

    private Map<String, Object> record() {
        return MyDBHelperV2.selectFirst("SELECT * FROM a_ad_record WHERE position = ? AND ad_no = ? AND user_no = ?",
                new String[]{"p1", "ad1", userNo});
    }

    @Test
    public void shownAndTouchedAdsAreCountedAndKeptWhenTheWeightChanges() {
        // Save with weight 5, update with 1, update with 2, then save again with weight 8. The row
        // ends with weight 8, show_count 1 and touch_count 1. So 1 counts a show, 2 counts a
        // touch, and a repeated save keeps the counts.
        assertTrue(AdDbMethod.saveAdRecord("p1", "ad1", 5, userNo));
        assertTrue(AdDbMethod.updateAdRecord("p1", "ad1", 1));
        assertTrue(AdDbMethod.updateAdRecord("p1", "ad1", 2));
        assertTrue(AdDbMethod.saveAdRecord("p1", "ad1", 8, userNo));
        Map<String, Object> record = record();
        assertEquals("8", String.valueOf(record.get("weight")));
        assertEquals("1", String.valueOf(record.get("show_count")));
        assertEquals("1", String.valueOf(record.get("touch_count")));
    }

    @Test
    public void recordWithoutAdOrUnknownAdIsRefused() {
        // An empty ad number cannot be saved, and updating an ad that has no row returns false.
        assertFalse(AdDbMethod.saveAdRecord("p1", "", 5, userNo));
        assertFalse(AdDbMethod.updateAdRecord("p1", "nope", 1));
    }
}
