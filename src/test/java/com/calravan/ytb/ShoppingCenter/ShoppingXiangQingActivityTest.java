/*
 * Tests ShoppingXiangQingActivity, the commodity detail page. open primes the detail and comment
 * requests, and show starts the page for a commodity number and waits until the header shows the
 * expected name, which proves the detail has loaded. The detail answer depends on the singlecode
 * sent: here S1 gets the first result and S2 the "else" one, so a second show in one test loads
 * another commodity. Cart additions are kept by the server under the "cart" store and read back by
 * cartItem, while buying passes rows through getChuandiData to the order confirmation.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShoppingXiangQingActivityTest {

    /**
     * When singlecode is S1 the first result answers and otherwise the else result; backup4 is the
     * value that buying passes on as supplier_name.
     */
    private static final String DETAIL = "\"getsingondatiled\":{\"when\":{\"singlecode\":\"S1\"},\"result\":{\"No\":\"S1\",\"name\":\"犬用驱虫药\",\"backup4\":\"甲公司\","
            + "\"memberPrice\":\"8\",\"marketingPrice\":\"10\",\"t_singlecode_files\":[]},"
            + "\"else\":{\"result\":{\"No\":\"S2\",\"name\":\"猫粮\",\"memberPrice\":\"5\",\"marketingPrice\":\"6\",\"t_singlecode_files\":[]}}},"
            // the detail's own comment list, answered so that no failure toast races the cart's
            + "\"getAsk3\":{\"result\":[]}";

    private ShoppingXiangQingActivity detail;

    private void open(String extraTypes) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{" + DETAIL + extraTypes + "}}");
        show("S1", "犬用驱虫药");
    }

    private void show(String no, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingXiangQingActivity.class).putExtra("shangpiNo", no);
        detail = Robolectric.buildActivity(ShoppingXiangQingActivity.class, intent).setup().get();
        // The header is set from the loaded detail, so waiting on its text waits for the detail's
        // answer.
        Wait.until(() -> name.equals(((TextView) detail.findViewById(R.id.tv_infor_include_header)).getText().toString()));
    }

    private static String cartItem(int i, String field) throws Exception {
        // Each stored request keeps its AES-encrypted params string, and i is the order in which
        // the additions arrived.
        String sent = ((JSONArray) TestYTBApplication.server.store("cart")).getJSONObject(i).getString("params");
        return JSON.parseObject(AESUtil.decryptAES(sent)).getString(field);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheCommodityByItsNumber() throws Exception {
        open("");
        assertEquals("犬用驱虫药", ((TextView) detail.findViewById(R.id.tv_infor_include_header)).getText().toString());
    }

    @Test
    public void twoCommoditiesAddedToTheCartArriveAsTheirItems() throws Exception {
        // The "store" key makes the server keep each addition request under "cart", and the empty
        // result lets the add succeed.
        open(",\"insecarshopmodel\":{\"result\":\"\",\"store\":\"cart\"}");
        detail.findViewById(R.id.jiarugouwuchelayout).performClick();
        Wait.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second page for S2 loads the else result; its addition goes to the same store, which
        // then holds two entries.
        show("S2", "猫粮");
        detail.findViewById(R.id.jiarugouwuchelayout).performClick();
        Wait.until(() -> ((JSONArray) TestYTBApplication.server.store("cart")).size() == 2);
        assertEquals("S1", cartItem(0, "singlecode"));
        assertEquals("10", cartItem(0, "marketingPrice"));
        assertEquals("S2", cartItem(1, "singlecode"));
        // S2 is sent with its member price 5 and a quantity of 1.
        assertEquals("5", cartItem(1, "memberPrice"));
        assertEquals("1", cartItem(1, "virtual_sales"));
    }

    @Test
    public void refusedCartAdditionSaysSo() throws Exception {
        open("");
        detail.findViewById(R.id.jiarugouwuchelayout).performClick();
        // Without an "insecarshopmodel" answer the add fails; the wait accepts any toast starting
        // with "添加" so the assertion can report the actual text.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("添加"));
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingHandsOneItemToTheOrderConfirmation() throws Exception {
        open("");
        detail.findViewById(R.id.goumailayout).performClick();
        assertEquals(QueRenDingDanActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The first entry of getChuandiData is a list of rows, and buying puts in one row with
        // quantity 1 and the supplier name taken from backup4.
        Map row = (Map) ((List) YTBApplication.getInstance().getChuandiData().get(0)).get(0);
        assertEquals(1, row.get("virtual_sales"));
        assertEquals("甲公司", row.get("supplier_name"));
    }

    @Test
    public void buyingBeforeTheDetailHasLoadedStaysOnTheDetail() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The detail request fails with code "fail", and its message becomes the toast awaited
        // below, so the page has no commodity loaded.
        TestYTBApplication.serve("{\"types\":{\"getsingondatiled\":{\"code\":\"fail\",\"message\":\"商品不存在\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingXiangQingActivity.class).putExtra("shangpiNo", "S9");
        detail = Robolectric.buildActivity(ShoppingXiangQingActivity.class, intent).setup().get();
        Wait.until(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.goumailayout).performClick();
        // With no detail loaded, the buy tap starts nothing and the page stays open.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void cartIconOpensTheCart() throws Exception {
        open("");
        detail.findViewById(R.id.gouwucheimg).performClick();
        assertEquals(ShoppingCartListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
