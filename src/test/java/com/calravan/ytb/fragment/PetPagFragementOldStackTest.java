package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MedicalToolsA;
import com.calravan.ytb.view.BannerView;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The handbooks tab of MedicalToolsA (PetPagFragement): its adverts and visit log over the old request stack. */
@RunWith(RobolectricTestRunner.class)
public class PetPagFragementOldStackTest {

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    private PetPagFragement open(String adverts) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"insertoperationlog\":{},\"uploadadvertlist\":" + adverts + "}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // HeaherView.FunctionView opens it with a bare intent; the second tab is the handbooks.
        MedicalToolsA a = Robolectric.buildActivity(MedicalToolsA.class, new Intent()).setup().get();
        a.findViewById(R.id.switch_rl2).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PetPagFragement) {
                return (PetPagFragement) f;
            }
        }
        throw new AssertionError("no PetPagFragement");
    }

    private static BannerView banner(PetPagFragement f) {
        ListView lv = f.getView().findViewById(R.id.pet_pag_lv);
        return (BannerView) ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv);
    }

    @Test
    public void advertsFillTheBannerAndTheVisitIsLogged() throws Exception {
        PetPagFragement f = open("{\"result\":[{\"No\":\"a1\",\"Title\":\"one\"},{\"No\":\"a2\",\"Title\":\"two\"}]}");
        Wait.until(() -> banner(f).getVisibility() == View.VISIBLE && TestYTBApplication.lastRequest("insertoperationlog") != null);
        assertEquals(2, ((ViewPager) banner(f).getChildAt(0)).getAdapter().getCount());
        assertEquals("2", TestYTBApplication.lastRequest("uploadadvertlist").getString("Position"));
        assertNotNull(TestYTBApplication.lastRequest("insertoperationlog"));
        assertEquals("A0010", TestYTBApplication.lastRequest("insertoperationlog").getString("Code"));
    }

    @Test
    public void failedAdvertsSayTheDataDidNotLoad() throws Exception {
        PetPagFragement f = open("{\"code\":\"fail\",\"message\":\"no adverts\"}");
        Wait.until(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, banner(f).getVisibility());
    }
}
