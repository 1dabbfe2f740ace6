/*
 * Checks the patient-teaching article list for the class given in "fenjiid". Rows with an empty
 * bclassno open another list for that class, and rows with one open an article, or, with isMessage
 * true, offer to send it to the open pet owner's chat. A search by name swaps the rows for the
 * getclassservenamelistpage result, and cancel reloads the class. Paged loading and a failed load
 * are covered too. The screen, list and wrapped adapter are set by open, or inline in the message
 * test.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.PetOwerInfo;
import com.calravan.ytb.model.WebConfigure;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Patient-teaching articles (TeachingArticleListActivity). Only the screen itself opens it by name
 * (a sub-class row); it is opened with the extras it reads: fenjiid, isMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachingArticleListActivityTest {

    /**
     * The class list returns K2 with an empty bclassno, which the tests expect to open a sub-list,
     * and article A1 under K1. The name search returns the single article A9.
     */
    private static final String DATA = "{\"types\":{"
            + "\"getclassservelistpage\":{\"count\":2,\"result\":["
            + "{\"b_no\":\"K2\",\"b_name\":\"犬类疾病\",\"bclassno\":\"\"},"
            + "{\"b_no\":\"A1\",\"b_name\":\"如何给猫驱虫\",\"bclassno\":\"K1\"}]},"
            + "\"getclassservenamelistpage\":{\"result\":[{\"b_no\":\"A9\",\"b_name\":\"疫苗须知\",\"bclassno\":\"K1\"}]}}}";

    private TeachingArticleListActivity screen;
    private ListView list;
    /**
     * This is the wrapped adapter, so its positions exclude the list's header and footer rows.
     */
    private ListAdapter rows;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The stub goes in before the build. fenjiid K1 is the class to list, and isMessage false
     * means articles open for reading.
     */
    private void open(String json) throws Exception {
        TestYTBApplication.serve(json);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(YTBApplication.getInstance(), TeachingArticleListActivity.class)
                .putExtra("fenjiid", "K1").putExtra("isMessage", false);
        screen = Robolectric.buildActivity(TeachingArticleListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lv_group_member);
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * A fresh view is rendered each time, so the name reflects the adapter's current data.
     */
    private String name(int position) {
        return ((TextView) rows.getView(position, null, list).findViewById(R.id.tv_member_name)).getText().toString();
    }

    @Test
    public void listsTheClassesArticlesAndOpensASubClassOrAnArticle() throws Exception {
        open(DATA);
        Wait.until(() -> rows.getCount() == 2);
        assertEquals("患教文章", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The class request uses the fenjiid extra as its classno parameter.
        assertEquals("K1", TestYTBApplication.lastRequest("getclassservelistpage").getString("classno"));
        assertEquals("犬类疾病", name(0));
        // Clicks go to the row's mainlayout view, because that view, not the list's item click,
        // opens the target.
        rows.getView(0, null, list).findViewById(R.id.mainlayout).performClick();
        Intent sub = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeachingArticleListActivity.class.getName(), sub.getComponent().getClassName());
        // The sub-class's b_no becomes the new screen's fenjiid.
        assertEquals("K2", sub.getStringExtra("fenjiid"));
        rows.getView(1, null, list).findViewById(R.id.mainlayout).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article opens in WebDetailActivity. Its WebConfigure carries the article number,
        // type "43", the title, and a detail URL with a text parameter.
        WebConfigure configure = (WebConfigure) article.getSerializableExtra("webConfigure");
        assertEquals("A1", configure.getNo());
        assertEquals("43", configure.getType());
        assertEquals("如何给猫驱虫", configure.getTitle());
        assertTrue(configure.getUrl(), configure.getUrl().contains("/SufferFromTeachingArticles/NewGraphicMessageDetails?text="));
    }

    @Test
    public void searchFindsArticlesByNameAndCancelBringsTheClassBack() throws Exception {
        open(DATA);
        Wait.until(() -> rows.getCount() == 2);
        screen.findViewById(R.id.search_iv).performClick();
        // Searching with empty text shows a prompt toast instead of sending a request.
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.search_et)).setText("疫苗");
        // Typing any text makes the cancel control visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel_tv).getVisibility());
        screen.findViewById(R.id.search_iv).performClick();
        // The search reply replaces the two class rows with its single result.
        Wait.until(() -> rows.getCount() == 1);
        assertEquals("疫苗须知", name(0));
        assertEquals("疫苗", TestYTBApplication.lastRequest("getclassservenamelistpage").getString("name"));
        // Cancel reloads the class list, bringing back both rows, and hides itself again.
        screen.findViewById(R.id.cancel_tv).performClick();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals("犬类疾病", name(0));
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_tv).getVisibility());
    }

    @Test
    public void openedToPickAMessageAnArticleIsSentToThePetOwnersChat() throws Exception {
        TestYTBApplication.serve(DATA);
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setName("李医生");
        // The chat client is logged in so that sent messages are stored in a local conversation,
        // which the test reads back below.
        EMClient.getInstance().login("u20200101001", "", new EMCallBack() { // as GetMsgService logs in to chat
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        PetOwerInfo owner = new PetOwerInfo(); // the pet owner whose chat is open
        owner.setC_imid("p20200101009");
        owner.setC_name("王女士");
        owner.setC_headportrait("h.png");
        // The screen takes the recipient from GlobalObject's open pet owner: the chat id, name and
        // portrait set here.
        GlobalObject.getInstance().setPetOwenInfo(owner);
        Intent intent = new Intent(YTBApplication.getInstance(), TeachingArticleListActivity.class)
                .putExtra("fenjiid", "K1").putExtra("isMessage", true);
        screen = Robolectric.buildActivity(TeachingArticleListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lv_group_member);
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        rows.getView(0, null, list).findViewById(R.id.mainlayout).performClick(); // a sub-class keeps isMessage
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("isMessage", false));
        rows.getView(1, null, list).findViewById(R.id.mainlayout).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity()); // the article is not opened for reading
        // Instead of opening the article, a confirmation popup names the recipient and the fixed
        // title.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        assertEquals("王女士", ((TextView) view.findViewById(R.id.receiver_name_tv)).getText().toString());
        assertEquals("患教文章", ((TextView) view.findViewById(R.id.title_tv)).getText().toString());
        // Confirming sends a text message into the conversation keyed by the owner's chat id.
        view.findViewById(R.id.ok).performClick();
        EMMessage message = EMClient.getInstance().chatManager().getConversation("p20200101009").getLastMessage();
        assertEquals("患教文章", ((EMTextMessageBody) message.getBody()).getMessage());
        // The message's extraStr attribute is Base64-encoded JSON. It holds the type, the article
        // number, the title as describe, and the article's row under info, including its bclassno.
        JSONObject extra = JSONObject.parseObject(new String(Base64.decode(message.getStringAttribute("extraStr", ""), Base64.DEFAULT)));
        assertEquals("43", extra.getString("type"));
        assertEquals("A1", extra.getString("no"));
        assertEquals("如何给猫驱虫", extra.getString("describe"));
        assertEquals("K1", extra.getJSONObject("info").getString("bclassno"));
        Wait.until(() -> TestYTBApplication.lastRequest("messageBackup") != null); // the app's copy of the chat message
        assertEquals("p20200101009", TestYTBApplication.lastRequest("messageBackup").getString("recipient"));
        GlobalObject.getInstance().setPetOwenInfo(null); // no chat open again, as at the start
    }

    @Test
    public void aShortLastPageIsLoadedToo() throws Exception {
        // Builds 12 articles, A1 to A12, so the list fills one page of 10 and leaves a short
        // second page of 2.
        StringBuilder articles = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            articles.append(i > 1 ? "," : "").append("{\"b_no\":\"A").append(i).append("\",\"b_name\":\"文章").append(i).append("\",\"bclassno\":\"K1\"}");
        }
        // getclassservelistpage is served page by page from the stored list of 12 articles rather
        // than as one fixed result.
        open("{\"stores\":{\"articles\":[" + articles + "]},\"types\":{\"getclassservelistpage\":{\"read\":\"articles\",\"page\":0}}}");
        // The first load shows exactly one page of 10 rows.
        Wait.until(() -> rows.getCount() == 10);
        // The last position of the full list adapter is the footer. Clicking it requests the next
        // page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the "load more" footer
        // The short page of 2 is appended, so 12 rows show and the last is the twelfth article.
        Wait.until(() -> rows.getCount() == 12);
        assertEquals("文章12", name(11));
    }

    @Test
    public void aFailedLoadShowsTheServersMessage() throws Exception {
        // A failed class load shows the server's message as a toast and leaves the list empty.
        open("{\"types\":{\"getclassservelistpage\":{\"code\":\"fail\",\"message\":\"分类已下线\"}}}");
        Wait.until(() -> "分类已下线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分类已下线", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getCount());
    }
}
