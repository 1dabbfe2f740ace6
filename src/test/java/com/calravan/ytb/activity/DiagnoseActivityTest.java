/*
 * Opens the diagnosis screen on its orders tab with canned work-order replies, then checks the
 * list, the tab labels and two failure paths. Order rows load in the background inside
 * DiagnoseFragment, so orderList polls the fragments until one of them has a data row. Current
 * orders are requested with state 0 and the history with state 1, and the rows are expected in
 * that order.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.fragment.DiagnoseFragment;
import com.calravan.ytb.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseActivityTest {

    /** The work orders are sent AES-encrypted with the key the screen decrypts them with. */
    private static String orders(String json) {
        return "{\"$aes\":" + json + ",\"key\":\"wcyworkordercode\",\"iv\":\"0102030405065784\"}";
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** As ConsultView opens it when there are unread messages: the orders tab (num 1). */
    private static DiagnoseActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // num 1 selects the second page, which is the orders tab.
        return Robolectric.buildActivity(DiagnoseActivity.class, new Intent().putExtra("num", 1)).setup().get();
    }

    /** The rows of the orders tab, once something is listed there. */
    private static ListView orderList(DiagnoseActivity a) throws InterruptedException {
        // A one-slot array lets the lambda hand the list out, because captured locals must stay
        // effectively final.
        ListView[] found = new ListView[1];
        Wait.until(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Only DiagnoseFragment pages count, and only once their view exists.
                View v = f instanceof DiagnoseFragment ? f.getView() : null;
                ListView lv = v == null ? null : v.findViewById(R.id.first_lv);
                // Header and footer views are not rows, so the count must exceed them.
                if (lv != null && lv.getAdapter() != null
                        && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()) {
                    found[0] = lv;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void currentOrdersComeBeforeTheHistory() throws Exception {
        // The when clause answers the state 0 request with the current order; every other
        // getmyworkinfolist request gets the history order.
        TestYTBApplication.serve("{\"types\":{\"getmyworkinfolist\":{\"when\":{\"state\":\"0\"},\"result\":"
                + orders("[{\"username\":\"王先生\",\"watch_name\":\"豆豆\",\"classname\":\"皮肤\",\"context\":\"掉毛\",\"groupId\":\"123\",\"mader_time\":\"/Date(1700000000000)/\"}]")
                + ",\"else\":{\"count\":1,\"result\":"
                + orders("[{\"username\":\"李女士\",\"watch_name\":\"咪咪\",\"classname\":\"消化\",\"context\":\"呕吐\",\"groupId\":\"124\",\"mader_time\":\"/Date(1700000000000)/\"}]")
                + "}}}}");
        DiagnoseActivity a = open();
        ListView lv = orderList(a);
        // The two orders come in separate replies, so the test waits until both rows are in.
        Wait.until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        // Data rows start after the header views.
        int first = lv.getHeaderViewsCount();
        View current = lv.getAdapter().getView(first, null, lv);
        assertEquals("当前抢单", ((TextView) current.findViewById(R.id.zhuangtaitext)).getText().toString());
        assertEquals("王先生", ((TextView) current.findViewById(R.id.item_fragement02_name)).getText().toString());
        View history = lv.getAdapter().getView(first + 1, null, lv);
        assertEquals("历史抢单", ((TextView) history.findViewById(R.id.zhuangtaitext)).getText().toString());
        assertEquals("李女士", ((TextView) history.findViewById(R.id.item_fragement02_name)).getText().toString());
        JSONObject sent = null;
        // The loop keeps the last getmyworkinfolist request, which is the one for the history.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getmyworkinfolist".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        // The request carries the user's number as doctorNo.
        assertEquals("U20200101001", sent.getString("doctorNo"));
        assertEquals("1", sent.getString("state"));
    }

    @Test
    public void tappingATabLabelShowsItsPage() throws Exception {
        // No request type is given an answer here; only the tabs are exercised.
        TestYTBApplication.serve("{\"types\":{}}");
        DiagnoseActivity a = open();
        ViewPager pages = a.findViewById(R.id.fragmentLayout_login_register);
        // Taps each label by its text; the pager follows with item 0 for 问诊抢单 and item 1 for 我的工单.
        Views.withText(a.getWindow().getDecorView(), "问诊抢单").performClick();
        assertEquals(0, pages.getCurrentItem());
        Views.withText(a.getWindow().getDecorView(), "我的工单").performClick();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aFailedQualificationCheckClosesTheLoadingDialog() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserInquisitionState\":{\"code\":\"fail\"}}}");
        DiagnoseActivity a = open();
        UserInfo user = LoginUserManage.getInstance().getPersonalUserInfo();
        user.setRemarks6("0");
        // qiandan is static and takes the screen's loading dialog, which it must hide on failure.
        DiagnoseFragment.qiandan(a, "W1", user, a.loadingDialog);   // as a row's grab button does
        // The failure toast marks the end of the request, and after that the dialog must be
        // closed.
        Wait.until(() -> "请求失败，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.loadingDialog.isShowing());
    }

    @Test
    public void failedOrderRequestShowsTheServersMessage() throws Exception {
        // A failed reply's message is toasted as it stands.
        TestYTBApplication.serve("{\"types\":{\"getmyworkinfolist\":{\"code\":\"fail\",\"message\":\"工单暂不可用\"}}}");
        open();
        Wait.until(() -> "工单暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("工单暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
