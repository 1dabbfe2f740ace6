/*
 * Tests the map screen's custom location mode. It is opened with a city, an address and a "fayt"
 * flag, and the header's right button switches between 自定义位置 and 完成. tapMap reaches the map's
 * private click listener by reflection and calls it with a point, as a real tap would. A tap made
 * in custom mode and then confirmed is returned through the result on back, while a tap outside
 * the mode returns nothing.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The map (Baidu stand-in), opened from adding a hospital to place it: the custom location. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

    private BaiduMapActivity screen;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class)
                .putExtra("city", "北京市").putExtra("address", "示例路1号").putExtra("fayt", "yes");
        screen = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
    }

    private String right() {
        // Trimmed so whitespace around the label does not affect the comparisons.
        return ((TextView) screen.findViewById(R.id.tv_rightview_include_header)).getText().toString().trim();
    }

    /** A tap on the map, as the map view would report it. */
    private void tapMap(double latitude, double longitude) throws Exception {
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        // The listener is kept in BaiduMap's private field onMapClickListener, so it is read
        // reflectively; this breaks if that field is renamed.
        Field listener = BaiduMap.class.getDeclaredField("onMapClickListener");
        listener.setAccessible(true);
        ((BaiduMap.OnMapClickListener) listener.get(map)).onMapClick(new LatLng(latitude, longitude));
        // Lets work queued by the tap handler run before the test continues.
        Wait.until(() -> true);
    }

    @Test
    public void aTappedCustomLocationIsReturned() throws Exception {
        assertEquals("自定义位置", right());
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        // The first press enters custom mode and relabels the button.
        assertEquals("完成", right());
        tapMap(39.9, 116.4);
        // The second press confirms the tapped point.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        screen.findViewById(R.id.img_back_include_header).performClick();
        // Result code 1234 marks a returned custom location.
        assertEquals(1234, shadowOf(screen).getResultCode());
        // Coordinates are returned as strings with six decimals, so 39.9 becomes "39.900000".
        assertEquals("39.900000", shadowOf(screen).getResultIntent().getStringExtra("latitude"));
        assertEquals("116.400000", shadowOf(screen).getResultIntent().getStringExtra("longitude"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapsOutsideCustomModeReturnNothing() throws Exception {
        tapMap(39.9, 116.4);
        screen.findViewById(R.id.img_back_include_header).performClick();
        // Outside custom mode the tap is ignored, and back sets no result intent at all.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
