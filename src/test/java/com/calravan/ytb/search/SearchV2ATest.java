/*
 * Drives SearchV2A through its SearchInputView. searchFor finds the EditText among the input's
 * children, types a keyword and clicks the search label, and sent returns the first searchData7
 * request params. RESULT answers with two types, one with a hit and one without, so the tab row
 * shows all plus only the type that has data. The other tests cover a blank keyword, which sends
 * nothing and shows a toast; an unanswered search, which shows the nothing-found view; and backing
 * out of that view.
 */
package com.calravan.ytb.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchV2ATest {

    /**
     * The second group has dataCount 0 and an empty list; it is there to check that a type without
     * data gets no tab.
     */
    private static final String RESULT = "{\"types\":{\"searchData7\":{\"result\":["
            + "{\"dataType\":\"3\",\"dataName\":\"医讯\",\"dataCount\":\"1\",\"dataList\":[{\"search_title\":\"犬瘟热新进展\",\"search_dataType\":\"3\",\"search_no\":\"N1\"}]},"
            + "{\"dataType\":\"G\",\"dataName\":\"功能\",\"dataCount\":\"0\",\"dataList\":[]}]}}}";

    private SearchV2A search;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void searchFor(String keyword) {
        search = Robolectric.buildActivity(SearchV2A.class).setup().get();
        SearchInputView input = search.findViewById(R.id.input_view);
        EditText field = null;
        // Keeps the last EditText among the input's direct children; if there is none, field stays
        // null and setText throws below.
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof EditText) {
                field = (EditText) input.getChildAt(i);
            }
        }
        field.setText(keyword);
        Views.withText(input, "搜索").performClick();
    }

    /**
     * Returns null when no searchData7 request was recorded, which the blank-keyword test relies
     * on.
     */
    private static JSONObject sent() {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "searchData7".equals(p.getString("type"))).findFirst().orElse(null);
    }

    @Test
    public void searchSendsTheKeywordAndTabsTheTypesFound() throws Exception {
        TestYTBApplication.serve(RESULT);
        searchFor("犬瘟热");
        LinearLayout screen = search.findViewById(R.id.screen_ll);
        Wait.until(() -> Views.withText(screen, "医讯") != null);
        assertEquals("犬瘟热", sent().getString("content"));
        // No type has been chosen yet, so dataType is sent empty.
        assertEquals("", sent().getString("dataType"));
        assertNotNull(Views.withText(screen, "全部"));
        assertNotNull(Views.withText(screen, "医讯"));
        assertNull(Views.withText(screen, "功能"));
    }

    @Test
    public void emptyKeywordIsNotSearched() throws Exception {
        TestYTBApplication.serve(RESULT);
        // Whitespace alone counts as empty, so no request is made and only the toast appears.
        searchFor("  ");
        assertEquals("请输入需要查找的关键词", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
    }

    @Test
    public void failedSearchShowsTheNothingFoundView() throws Exception {
        // There is no searchData7 entry, so the search gets no usable answer and the nothing-found
        // view shows.
        TestYTBApplication.serve("{\"types\":{}}");
        searchFor("犬瘟热");
        View none = search.findViewById(R.id.search_not_data_view);
        Wait.until(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void backAfterANothingFoundSearchLeavesTheScreen() throws Exception {
        TestYTBApplication.serve("{\"types\":{}}");
        searchFor("犬瘟热");
        View none = search.findViewById(R.id.search_not_data_view);
        Wait.until(() -> none.getVisibility() == View.VISIBLE);
        // The first child of the input view acts as the back button.
        View back = ((SearchInputView) search.findViewById(R.id.input_view)).getChildAt(0);
        // at most one back closes the keyboard and one clears the results; the next leaves
        for (int i = 0; i < 3; i++) {
            back.performClick();
        }
        // After three clicks the nothing-found view is hidden and the activity is finishing.
        assertEquals(View.GONE, none.getVisibility());
        assertTrue(search.isFinishing());
    }
}
