/*
 * Tests the job-finding page hosted in PersonageHospital: it seeds a city row and two served job
 * offers, waits for the list to fill, then checks each row's title and city label and the intent a
 * row click starts. The helpers jobs and rows reach the list inside the fragment and unwrap its
 * adapter, so row counts and positions cover data rows only. The extra city row is written
 * straight into the app's SQLite file, and the after-step deletes it by its ID.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.CompanyDetailsActivity;
import com.calravan.ytb.activity.PersonageHospital;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding work (PersonageFragment, the second page of PersonageHospital, the page an uncertified user lands on): job offers with their city, opening one. */
@RunWith(RobolectricTestRunner.class)
public class PersonageFragmentTest {

    @After
    public void restore() throws Exception {
        // Clears the served responses after each test so the replies set through Serve.with are
        // not left for the next test.
        TestYTBApplication.serve(null);
        // Removes the city row the test inserted by its exact ID, so a rerun's INSERT does not
        // meet an existing row.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        db.execSQL("DELETE FROM citylist WHERE cityID = '999901'");
        db.close();
    }

    @Test
    public void listsTheJobOffersAndOpensOne() throws Exception {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        UserInfo user = TestUsers.loggedIn();
        // An empty h_account is set on the logged-in user before the screen is built, so that is
        // the state PersonageHospital sees at setup.
        user.setH_account("");
        // The app's helper opens its database first; the raw handle below then writes to the same
        // DBManager.DB_PATH/DB_NAME file the restore step cleans.
        YTBApplication.getInstance().getDbHelper().openDatabase();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        // Gives the second offer's cityno a name that is long enough to be cut: the
        // eight-character name is expected back as its first four characters plus "...".
        db.execSQL("INSERT INTO citylist (cityID, city, fatherID) VALUES ('999901', '新疆维吾尔自治区', '0')");
        db.close();
        // The reply is given only for a getreofficelist request whose flag is "2", and it carries
        // two offers with different city numbers.
        Serve.with("getreofficelist", "{\"when\":{\"flag\":\"2\"},\"result\":["
                + "{\"id\":\"J1\",\"postoffice\":\"执业兽医\",\"company_name\":\"安心动物医院\",\"cityno\":\"110100\",\"h_account\":\"h7\",\"company_id\":\"CO7\"},"
                + "{\"id\":\"J2\",\"postoffice\":\"兽医助理\",\"company_name\":\"远方动物医院\",\"cityno\":\"999901\",\"h_account\":\"h8\",\"company_id\":\"CO8\"}]}");
        PersonageHospital screen = Robolectric.buildActivity(PersonageHospital.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonageHospital.class)).setup().get();
        // The list loads asynchronously, so the test polls until the fragment has a view and the
        // unwrapped adapter holds both offers.
        Wait.until(() -> jobs(screen) != null && rows(jobs(screen)).getCount() == 2);
        XListView list = jobs(screen);
        ListAdapter rows = rows(list);
        // A null convertView makes the adapter inflate a fresh row, which is what the assertions
        // read.
        View first = rows.getView(0, null, list);
        assertEquals("执业兽医", ((TextView) first.findViewById(R.id.item_fragement02_name)).getText().toString());
        // The first offer's cityno 110100 must be shown as a city name taken from the city table,
        // not as the number.
        assertEquals("北京市", ((TextView) first.findViewById(R.id.pinglun_text)).getText().toString());
        View second = rows.getView(1, null, list);
        assertEquals("新疆维吾...", ((TextView) second.findViewById(R.id.pinglun_text)).getText().toString());
        // The click goes to the row's own item_layout view rather than through the list's
        // item-click path.
        second.findViewById(R.id.item_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The offer's id and company_id travel as the positionid and companyid extras, here J2 and
        // CO8 for the second row.
        assertEquals("J2", next.getStringExtra("positionid"));
        assertEquals("CO8", next.getStringExtra("companyid"));
    }

    /**
     * Returns null while no PersonageFragment has a view yet, so it can be polled safely from the
     * wait condition.
     */
    private static XListView jobs(PersonageHospital screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonageFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.first_lv);
            }
        }
        return null;
    }

    private static ListAdapter rows(XListView list) {
        // XListView wraps its adapter with headers and footers; unwrapping makes getCount and
        // positions refer to offers only, and the cast throws if the adapter is not wrapped.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
