/*
 * Drives CitiesDialog on its own, feeding it the province, city and area lists read from the local
 * database. The two listener callbacks record what each one returns. The tests confirm one
 * selection with the default wheel positions and one after moving the province wheel.
 */
package com.calravan.ytb.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.customView.wheel.WheelView;
import com.calravan.ytb.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The province, city and area wheels, with the lists MyselfInfoActivity reads from the local tables. */
@RunWith(RobolectricTestRunner.class)
public class CitiesDialogTest {

    /**
     * names collects the short callback's address. full collects the four-argument callback as
     * "address|area|city|province".
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> full = new ArrayList<>();
    private CitiesDialog dialog;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        // The SDK is initialised before getDbHelper is called, and the database is then read for
        // the wheel lists.
        YTBApplication.getInstance().initSDK();
        DBManager db = YTBApplication.getInstance().getDbHelper();
        // The dialog receives the three lists in the order province, city, area.
        List<Object> list = new ArrayList<>();
        list.add(db.selectProvincelist());
        list.add(db.selectCitylist());
        list.add(db.selectArealist());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new CitiesDialog(host, R.style.dialog2, list, true, new CitiesDialog.OnCitiesDialogListener() {
            @Override
            public void back(String address, String areaID) {
                names.add(address);
            }

            @Override
            public void back(String address, String areaID, String cityID, String proviceID) {
                full.add(address + "|" + areaID + "|" + cityID + "|" + proviceID);
            }
        });
        dialog.show();
    }

    @Test
    public void municipalityGivesTheProvinceAndItsDistrict() {
        // Confirming without moving any wheel uses the first entry of each list.
        dialog.findViewById(R.id.id_confirmButn).performClick();
        assertEquals(List.of("北京市"), names);
        // The municipality case: the short callback gets just "北京市", while the full one gets
        // province plus district with ids 110101, 110100 and 110000. Confirming also closes the
        // dialog.
        assertEquals(List.of("北京市东城区|110101|110100|110000"), full);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void provinceGivesItsCity() {
        WheelView province = dialog.findViewById(R.id.id_province);
        // Setting the item alone does not reload the dependent wheels. onScrollingFinished is
        // called by hand so the city and area wheels follow the new province, as they do after a
        // real scroll. Index 2 is 浙江省, whose first city is 杭州市.
        province.setCurrentItem(2);
        dialog.onScrollingFinished(province);
        dialog.findViewById(R.id.id_confirmButn).performClick();
        assertEquals(List.of("杭州市"), names);
        assertEquals("浙江省杭州市", full.get(0).substring(0, 6));
    }
}
