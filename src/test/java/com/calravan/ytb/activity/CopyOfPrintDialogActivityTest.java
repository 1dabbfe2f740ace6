/*
 * Opens the named web page screen in two ways. open() does it as the talents list does, with
 * resume, position and poster extras. openPage() does it as the hospital page callers do, with
 * only a name and a url. The tests check which toolbars show, the collection requests, the
 * invitation and chat intents, and the back key. They also check the encrypted payload of the edit
 * link and the order built from a commodity code posted through the page's JavaScript bridge. Each
 * helper scripts the server replies first, and restore() clears them.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * A talent's resume page (CopyOfPrintDialogActivity named "简历详情") as the talents list opens it,
 * for "找人才" and for "面试邀请".
 */
@RunWith(RobolectricTestRunner.class)
public class CopyOfPrintDialogActivityTest {

    /**
     * A callback that ignores every outcome, used for the EMClient login and logout calls whose
     * results are not awaited.
     */
    private static final EMCallBack NONE = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    /**
     * The screen under test. It is set by open or openPage and then read by each test.
     */
    private CopyOfPrintDialogActivity screen;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(String json, String type) throws Exception {
        TestYTBApplication.serve(json);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // "C01" is the companyNo that the collect request is expected to carry.
        YTBApplication.getInstance().setCompany("C01");
        // The "mader" entry names the resume's owner. The chat test expects the conversation
        // "appD77", built from it.
        HashMap<String, Object> pinfo = new HashMap<>();
        pinfo.put("mader", "D77");
        Intent intent = new Intent(YTBApplication.getInstance(), CopyOfPrintDialogActivity.class)
                .putExtra("name", "简历详情").putExtra("positionname", "助理医师").putExtra("rencai_name", "张三")
                .putExtra("resumeno", "R01").putExtra("positionid", "P01")
                .putExtra("url", "https://resume.example/27").putExtra("pinfo", pinfo);
        // Without a type extra the screen behaves as for finding talents. The type "面试邀请" hides
        // the invite button.
        if (type != null) {
            intent.putExtra("type", type);
        }
        screen = Robolectric.buildActivity(CopyOfPrintDialogActivity.class, intent).setup().get();
    }

    /** As a page caller opens it (HospitalHeaderView, ProductFragmentHeaderView): a name and a url only. */
    private UserInfo openPage(String json, String name) throws Exception {
        TestYTBApplication.serve(json);
        TestUsers.agreePolicy();
        // The hospital account and remarks7 are set on the logged-in user before the screen is
        // built. H09 ends up in the edit payload and HOS7 in the order.
        UserInfo user = TestUsers.loggedIn();
        user.setH_account("H09");
        user.setRemarks7("HOS7");
        Intent intent = new Intent(YTBApplication.getInstance(), CopyOfPrintDialogActivity.class)
                .putExtra("name", name).putExtra("url", "https://hospital.example/62");
        screen = Robolectric.buildActivity(CopyOfPrintDialogActivity.class, intent).setup().get();
        return user;
    }

    /**
     * Returns the first recorded request of the given type, or null when none was sent.
     */
    private JSONObject sent(String type) {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                return r.getJSONObject("params");
            }
        }
        return null;
    }

    @Test
    public void showsTheResumeWithItsToolsAndAsksWhetherItIsCollected() throws Exception {
        open("{\"types\":{\"isCollection\":{\"result\":{\"count\":\"1\"}}}}", null);
        assertEquals("简历详情", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        WebView page = screen.findViewById(R.id.wv_activity_commodity_details_layout);
        // The url extra is loaded into the WebView unchanged.
        assertEquals("https://resume.example/27", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gongnenglan_relative).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toudijianli_layout).getVisibility());
        // The collection check is sent in the background after setup, so its request is awaited.
        // dataType "27" marks a resume, and dataNo is the resume's number.
        Wait.until(() -> sent("isCollection") != null);
        assertEquals("27", sent("isCollection").getString("dataType"));
        assertEquals("R01", sent("isCollection").getString("dataNo"));
    }

    @Test
    public void inviteOpensTheInvitationForThePosition() throws Exception {
        open("{\"types\":{}}", null);
        screen.findViewById(R.id.toudijianli_layout).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The position id is passed on under the key "id", not "positionid".
        assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("面试邀请", intent.getStringExtra("name"));
        assertEquals("助理医师", intent.getStringExtra("positionname"));
        assertEquals("R01", intent.getStringExtra("resumeno"));
        assertEquals("P01", intent.getStringExtra("id"));
    }

    @Test
    public void anInvitationsResumeHasNoInviteButton() throws Exception {
        open("{\"types\":{}}", "面试邀请");
        assertEquals(View.GONE, screen.findViewById(R.id.toudijianli_layout).getVisibility());
    }

    @Test
    public void collectingSendsTheResumeAndAFailureShowsTheMessage() throws Exception {
        // The failing uploadCollection reply still leaves the request recorded, so its fields can
        // be checked after the toast.
        open("{\"types\":{\"uploadCollection\":{\"code\":\"fail\",\"message\":\"收藏失败\"}}}", null);
        screen.findViewById(R.id.shoucang_layout).performClick();
        Wait.until(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        JSONObject sent = sent("uploadCollection");
        assertEquals("27", sent.getString("dataType"));
        assertEquals("R01", sent.getString("dataNo"));
        assertEquals("C01", sent.getString("companyNo"));
    }

    @Test
    public void talkGreetsTheResumesOwnerAndOpensTheChat() throws Exception {
        open("{\"types\":{}}", null);
        // Remembers whether the chat client already had a user, so the finally block logs out only
        // when this test did the login.
        String before = EMClient.getInstance().getCurrentUser();
        EMClient.getInstance().login("appu20200101001", "x", NONE);
        try {
            // The press leaves the greeting as the last message of the "appD77" conversation and
            // starts ChatActivity for that conversation.
            screen.findViewById(R.id.lijigoutong_layout).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("appD77", intent.getStringExtra("conversationId"));
            EMTextMessageBody greeting = (EMTextMessageBody) EMClient.getInstance().chatManager().getConversation("appD77").getLastMessage().getBody();
            assertEquals("你好，看了你的简历，很感兴趣，方便深入了解下吗？", greeting.getMessage());
        } finally {
            // Deletes the conversation and its messages, so a later run does not find this
            // greeting as the last message.
            EMClient.getInstance().chatManager().deleteConversation("appD77", true);
            if (before == null) {
                EMClient.getInstance().logout(false, NONE);
            }
        }
    }

    @Test
    public void backLeavesTheResumeAtOnce() throws Exception {
        open("{\"types\":{}}", null);
        assertFalse(screen.isFinishing());
        // A single back press finishes the screen, with no dialog in between.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aHospitalIntroductionHasEditAndShareAndEditOpensTheEditPage() throws Exception {
        openPage("{\"types\":{}}", "医院介绍");
        // A hospital introduction shows the edit image and hides the resume toolbar.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.right_img_01).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gongnenglan_relative).getVisibility());
        screen.findViewById(R.id.right_img_01).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CopyOfPrintDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("医院编辑", intent.getStringExtra("name"));
        // The edit link is this API page with an AES-encrypted JSON text parameter. Decrypting it
        // must yield the user number and the hospital account.
        String prefix = MCBaseAPI.API_URL + "/CompanInfoMation/AddUpdatePage?text=";
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(prefix) && url.length() > prefix.length());
        JSONObject text = JSONObject.parseObject(AESUtil.decryptAES(url.substring(prefix.length())));
        assertEquals("U20200101001", text.getString("userno"));
        assertEquals("H09", text.getString("hospitcont"));
    }

    @Test
    public void thePagesCommodityCallFetchesItAndOpensItsOrder() throws Exception {
        // The reply describes the commodity. Its diagram_code is a path that the order prefixes
        // with API_URL.
        openPage("{\"types\":{\"getonlinesinglecodemodel\":{\"result\":{\"no\":\"G05\",\"name\":\"驱虫药\","
                + "\"single_is_rmb\":\"0\",\"marketingPrice\":35.5,\"diagram_code\":\"/img/g05.png\"}}}}", "医院信息");
        WebView page = screen.findViewById(R.id.wv_activity_commodity_details_layout);
        ((CopyOfPrintDialogActivity.JavascriptInterface) shadowOf(page).getJavascriptInterface("androidJsIntface"))
                .postCommodityId("QR05");
        // The commodity lookup runs in the background, so the test waits until an activity start
        // is queued.
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("QR05", sent("getonlinesinglecodemodel").getString("code"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetermineOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The order screen starts with num 3 and a SingleEntity holding one product built from the
        // reply.
        assertEquals(3, intent.getIntExtra("num", 0));
        SingleEntity entity = (SingleEntity) intent.getSerializableExtra("singleEntity");
        // The order's hospital number comes from the user's remarks7, not from the reply.
        assertEquals("HOS7", entity.getHospitalNo());
        OrderProduct product = entity.getOrderItems().get(0);
        assertEquals("G05", product.getT_singlecode());
        assertEquals("驱虫药", product.getName());
        assertEquals(35.5f, product.getT_money(), 0.001f);
        assertEquals(MCBaseAPI.API_URL + "/img/g05.png", product.getImageURL());
    }
}
