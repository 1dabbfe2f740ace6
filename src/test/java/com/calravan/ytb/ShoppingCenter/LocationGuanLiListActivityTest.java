/*
 * Opens the address list with a title and an intotype extra, then checks how rows are drawn, how
 * choosing hands an address back, and how add opens the form. open logs in and serves two
 * addresses, the first with t_intype "0" and the second with "1". It then builds the activity and
 * waits until the second row's name-and-phone text appears, which marks the list as filled. Choose
 * mode (选择地址) returns the tapped row as the result, and manage mode (管理地址) is used for the other
 * tests.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.MyMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationGuanLiListActivityTest {

    private LocationGuanLiListActivity open(String intotype) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getshopadreslist\":{\"result\":["
                + "{\"id\":\"1\",\"t_name\":\"张医生\",\"t_phno\":\"13800000000\",\"t_intype\":\"0\",\"t_provincename\":\"北京\",\"t_cityname\":\"北京\",\"t_areaname\":\"朝阳区\",\"t_details\":\"一号\"},"
                + "{\"id\":\"2\",\"t_name\":\"李医生\",\"t_phno\":\"13900000000\",\"t_intype\":\"1\",\"t_provincename\":\"河北\",\"t_cityname\":\"石家庄\",\"t_areaname\":\"长安区\",\"t_details\":\"二号\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationGuanLiListActivity.class)
                .putExtra("name", "收货地址").putExtra("intotype", intotype);
        LocationGuanLiListActivity a = Robolectric.buildActivity(LocationGuanLiListActivity.class, intent).setup().get();
        // A row joins the name and phone with two spaces.
        Wait.until(() -> Views.withText(a.getWindow().getDecorView(), "李医生  13900000000") != null);
        return a;
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheAddressesMarkingTheDefaultOne() throws Exception {
        LocationGuanLiListActivity a = open("管理地址");
        android.view.View root = a.getWindow().getDecorView();
        // The row with t_intype "0" gets the default marker (默认) after its phone.
        assertEquals(true, Views.withText(root, "张医生  13800000000  [默认]") != null);
        // a city named like its province is not repeated
        assertEquals(true, Views.withText(root, "北京朝阳区一号") != null);
        // When province and city differ, both are kept.
        assertEquals(true, Views.withText(root, "河北石家庄长安区二号") != null);
    }

    @Test
    public void choosingAnAddressHandsItBack() throws Exception {
        LocationGuanLiListActivity a = open("选择地址");
        ListView list = a.findViewById(R.id.location_list);
        // first is the adapter position of the first address, past any header rows, so first + 1
        // is the second address.
        int first = list.getHeaderViewsCount();
        // Using the child at first + 1 relies on child indexes matching adapter positions, which
        // holds while the list has not scrolled.
        list.performItemClick(list.getChildAt(first + 1), first + 1, list.getAdapter().getItemId(first + 1));
        // In choose mode the screen sets RESULT_OK and puts the row under "info" as a MyMap.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        MyMap chosen = (MyMap) shadowOf(a).getResultIntent().getSerializableExtra("info");
        assertEquals("李医生", chosen.getObject().get("t_name"));
    }

    @Test
    public void addOpensTheNewAddressForm() throws Exception {
        LocationGuanLiListActivity a = open("管理地址");
        // Add starts the address form with intotype "Addtype".
        a.findViewById(R.id.location_add).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Addtype", next.getStringExtra("intotype"));
    }
}
