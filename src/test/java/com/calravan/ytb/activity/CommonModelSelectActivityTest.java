/*
 * Robolectric tests for CommonModelSelectActivity with data from the bundled database. Type "1"
 * lists pet types, and picking one returns a PetType with result code 102. Type "2" with a
 * "typeVa" lists the breeds of that type, and a typed name returns as "Varieties" with result code
 * 101. An empty typed name is refused.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.PetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Choosing a pet's type and breed, opened from adding a pet: the lists of the bundled database, or a typed name. */
@RunWith(RobolectricTestRunner.class)
public class CommonModelSelectActivityTest {

    private CommonModelSelectActivity open(String type, String typeVa) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().getDbHelper().openDatabase(); // the bundled database, as the start opens it
        // "type" picks the list, 1 for pet types and 2 for breeds. "typeVa" is added only for
        // breeds and names the type whose breeds are shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonModelSelectActivity.class).putExtra("type", type);
        if (typeVa != null) {
            intent.putExtra("typeVa", typeVa);
        }
        return Robolectric.buildActivity(CommonModelSelectActivity.class, intent).setup().get();
    }

    @Test
    public void aPetTypeIsChosenFromTheList() {
        CommonModelSelectActivity screen = open("1", null);
        ListView list = screen.findViewById(R.id.select_lv);
        assertEquals("宠物种类", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The bundled database holds two pet types, and 犬 comes first.
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.item_common_select_tv);
        assertEquals("犬", first.getText().toString());
        // A null view is enough here, since the position selects the pet type that is returned.
        list.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(102, shadow.getResultCode());
        assertEquals("犬", ((PetType) shadow.getResultIntent().getSerializableExtra("petType")).getName());
        // The pick sets the result and finishes the screen in the same click.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBreedIsListedForItsTypeOrTypedIn() {
        CommonModelSelectActivity screen = open("2", "1");
        ListView list = screen.findViewById(R.id.select_lv);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.item_common_select_tv);
        // Breeds listed for typeVa "1" begin with 中华田园犬.
        assertEquals("中华田园犬", first.getText().toString());
        screen.findViewById(R.id.select_btn_sure).performClick();
        // Pressing sure with an empty name sets no result and shows a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.select_et_name)).setText("串串");
        screen.findViewById(R.id.select_btn_sure).performClick();
        assertEquals(101, shadowOf(screen).getResultCode());
        // A typed name is returned as text under "Varieties" with code 101, not as a PetType.
        assertEquals("串串", shadowOf(screen).getResultIntent().getStringExtra("Varieties"));
    }
}
