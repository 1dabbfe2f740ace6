/*
 * Opens the address form with the intent extras the address list uses, then checks what its save
 * sends to the test server. Canned answers are set per request type, and teardown clears them.
 * Setup marks the policy agreed and logs a user in. The sent helper scans every recorded request
 * and keeps the params of the last one of a given type, or null when none went out. The second
 * test relies on that null to show that validation stops the request.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.MyMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Adding and editing a delivery address (AddLocationActivity), as the address list opens it. */
@RunWith(RobolectricTestRunner.class)
public class AddLocationActivityTest {

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Reducing to the right-hand operand keeps the latest matching request rather than the first
     * one.
     */
    private static JSONObject sent(String type) {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> type.equals(p.getString("type"))).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void editingAnAddressShowsItAndSendsTheChange() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"updateshopadreslist\":{\"message\":\"修改成功\"}}}");
        // The row the address list hands over, keyed as the form reads it. The save must echo back
        // its ID and t_area.
        Map<String, Object> address = new HashMap<>();
        address.put("ID", "A7");
        address.put("t_intype", "1");
        address.put("t_name", "张三");
        address.put("t_phno", "13800000000");
        address.put("t_province", "31");
        address.put("t_city", "31");
        address.put("t_area", "3115");
        address.put("t_provincename", "上海市");
        address.put("t_cityname", "上海市");
        address.put("t_areaname", "浦东新区");
        address.put("t_details", "世纪大道1号");
        // "Changedtype" puts the form in edit mode, filled from the MyMap passed under "info".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocationActivity.class)
                .putExtra("intotype", "Changedtype").putExtra("info", new MyMap(address));
        AddLocationActivity edit = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
        // a province that is also the city is named once
        assertEquals("上海市浦东新区", ((TextView) edit.findViewById(R.id.tv_area_activity_commodity_exchange)).getText().toString());
        assertEquals("世纪大道1号", ((EditText) edit.findViewById(R.id.et_addr_activity_commodity_exchange)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name_activity_commodity_exchange)).setText("李四");
        // The header's right-hand text view is the save action.
        edit.findViewById(R.id.tv_rightview_include_header).performClick();
        // Saving is asynchronous and the form only finishes once the server's answer arrives, so
        // the checks wait for that.
        Wait.until(edit::isFinishing);
        JSONObject sent = sent("updateshopadreslist");
        // The edited name goes out together with the unchanged ID, t_intype and area code from the
        // original row.
        assertEquals("A7", sent.getString("ID"));
        assertEquals("1", sent.getString("t_intype"));
        assertEquals("李四", sent.getString("t_name"));
        assertEquals("3115", sent.getString("t_area"));
        assertTrue(edit.isFinishing());
        // The toast shows the message from the canned answer.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAddressNeedsANameAndARegion() throws Exception {
        // An empty type map, so any request the form sends gets no canned answer.
        TestYTBApplication.serve("{\"types\":{}}");
        // "Addtype" opens an empty form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocationActivity.class).putExtra("intotype", "Addtype");
        AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
        // The name is checked first, before the phone and street fields are filled in.
        add.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals("请输入收货人姓名...", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name_activity_commodity_exchange)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone_activity_commodity_exchange)).setText("13800000000");
        ((EditText) add.findViewById(R.id.et_addr_activity_commodity_exchange)).setText("世纪大道1号");
        add.findViewById(R.id.tv_rightview_include_header).performClick();
        // With name, phone and street filled in but no region picked, the region check stops the
        // save.
        assertEquals("请输入省市区...", ShadowToast.getTextOfLatestToast());
        // No insert request was sent, which shows that both checks run before any network call.
        assertEquals(null, sent("insershopadreslist"));
    }
}
