/*
 * Checks SpecialtyABackup's drag-sort grid. The stub serves the specialty catalogue, the user's
 * current modules and a save reply. The user's modules become tiles in the grid, and catalogue
 * entries the user lacks go to a separate list to add. A long click plus a drag start and end
 * leaves the order unchanged. Saving then sends that order as AES-encrypted JSON and moves on to
 * MainActivity. The fields are filled by open, which every test calls first.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.user.QFDragSortView;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sorting one's specialties in the drag-sort grid (SpecialtyABackup, opened by class name with no extras). */
@RunWith(RobolectricTestRunner.class)
public class SpecialtyABackupTest {

    private SpecialtyABackup screen;
    private QFDragSortView grid;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The catalogue has SP1, SP2 and SP3. The user holds module M0 (module_type 1) plus SP1
        // and SP2, so the grid should get 3 tiles and only SP3 should remain to add.
        // userSpecialtySort answers with a success message.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getSpecialty\":{\"result\":[{\"specialty_id\":\"SP1\",\"specialty_name\":\"外科\"},{\"specialty_id\":\"SP2\",\"specialty_name\":\"内科\"},"
                + "{\"specialty_id\":\"SP3\",\"specialty_name\":\"眼科\"}]},"
                + "\"getUserSpecialty\":{\"result\":[{\"module_type\":1,\"module_id\":\"M0\",\"module_name\":\"推荐\",\"is_sort\":1},"
                + "{\"module_type\":2,\"module_id\":\"SP1\",\"module_name\":\"外科\",\"is_sort\":0},"
                + "{\"module_type\":2,\"module_id\":\"SP2\",\"module_name\":\"内科\",\"is_sort\":0}]},"
                + "\"userSpecialtySort\":{\"message\":\"保存成功\"}}}");
        screen = Robolectric.buildActivity(SpecialtyABackup.class, new Intent(RuntimeEnvironment.getApplication(), SpecialtyABackup.class)).setup().get();
        grid = screen.findViewById(R.id.drag_sort_view);
        // The grid fills after the two requests return, so the test waits for its three tiles
        // before any test touches them.
        Wait.until(() -> grid.getChildCount() == 3);
    }

    /**
     * Builds a DragEvent whose local state is the picked tile, with zero coordinates, a plain-text
     * clip description and a true result. Only the action differs between calls.
     */
    private static DragEvent drag(int action, View picked) {
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, picked,
                new ClipDescription("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), null, null, null, true);
    }

    private static String name(View tile) {
        return ((TextView) tile.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void showsTheChosenSpecialtiesInTheGridAndTheOthersToAdd() throws Exception {
        open();
        // Tile order follows the getUserSpecialty result: index 0 is module M0, and index 2 is the
        // second specialty, SP2.
        assertEquals("推荐", name(grid.getChildAt(0)));
        assertEquals("内科", name(grid.getChildAt(2)));
        // the screen's own list of the others (the tiles hold views of the same id)
        android.view.ViewGroup page = (android.view.ViewGroup) grid.getParent();
        RelativeLayout others = null;
        // The loop keeps the last sibling of the grid with the specialty_rl id, looking only at
        // direct children of the page.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.specialty_rl) {
                others = (RelativeLayout) page.getChildAt(i);
            }
        }
        // Only SP3 is outside the user's modules, so the list of others holds exactly one tile.
        assertEquals(1, others.getChildCount());
        assertEquals("眼科", name(others.getChildAt(0)));
    }

    @Test
    public void aDraggedOrderIsSavedEncrypted() throws Exception {
        open();
        View picked = grid.getChildAt(2);
        // The long click starts dragging the third tile. A started event followed directly by an
        // ended event, with nothing in between, moves nothing, so the saved order must equal the
        // loaded one.
        picked.performLongClick();
        grid.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, picked));
        grid.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, picked));
        // The right header icon triggers the save request.
        screen.getRightIV().performClick();
        // Requests are matched on params.type, because every call is recorded with its parameters
        // under "params".
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "userSpecialtySort".equals(r.getJSONObject("params").getString("type"))));
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "userSpecialtySort".equals(p.getString("type"))).findFirst().get();
        // The sort parameter is an AES-encrypted JSON array with one entry per tile. Decrypted,
        // entry 0 is M0, and each entry's sort is its zero-based position, so the third entry has
        // sort 2.
        JSONArray order = JSONArray.parseArray(AESUtil.decryptAES(sent.getString("sort")));
        assertEquals(3, order.size());
        assertEquals("M0", order.getJSONObject(0).getString("module_id"));
        assertEquals(2, order.getJSONObject(2).getIntValue("sort"));
        // MainActivity starts only after the save reply arrives, so the test waits for a started
        // activity before reading it.
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
