/*
 * Opens the member centre with a served getUserInfo answer and checks its first content row, the
 * member header. open builds a success answer with the given member time, while openWith accepts
 * any answer. openWith signs in a user with a name and status 3, starts MyVIPActivity, and waits
 * until the speciality line has text. The tests then check the name, the icon, the end-date or
 * offer text, and the crown's visibility for current, ended and failed cases.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MyVIPActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member header at the top of the member centre: the user, the badge, and the membership's end or an offer. */
@RunWith(RobolectricTestRunner.class)
public class VIPHeaderViewTest {

    /**
     * Runs serve with null after every test, so each test serves its own getUserInfo answer.
     */
    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private VIPHeaderView open(String vipTime) throws Exception {
        // Phone, name and status stay fixed; only vipTime changes between tests.
        return openWith("{\"result\":{\"phone\":\"13800000000\",\"name\":\"王医生\",\"Statue\":\"3\",\"vipTime\":\"" + vipTime + "\"}}");
    }

    private VIPHeaderView openWith(String userInfoEntry) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserInfo\":" + userInfoEntry + "}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setName("王医生");
        com.calravan.ytb.InstanceEntity.LoginUserManage.getInstance().getPersonalUserInfo().setStatue("3");
        MyVIPActivity screen = Robolectric.buildActivity(MyVIPActivity.class).setup().get();
        // The header is the first child of the screen's content layout.
        VIPHeaderView header = (VIPHeaderView) ((LinearLayout) screen.findViewById(R.id.content_ll)).getChildAt(0);
        TextView line = header.findViewById(R.id.tv_user_speciality);
        // Every case ends with text in this line, so waiting on it is enough for all three tests.
        Wait.until(() -> line.getText().length() > 0);
        return header;
    }

    @Test
    public void aMemberSeesTheEndDateAndTheCrown() throws Exception {
        VIPHeaderView header = open("2099-06-30 12:00:00");
        assertEquals("王医生", ((TextView) header.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.img_v_icon).getVisibility());
        // Only the date part of the end time is shown after the label.
        assertEquals("会员到期时间 ：2099-06-30", ((TextView) header.findViewById(R.id.tv_user_speciality)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.linearLayout4_img).getVisibility());
    }

    @Test
    public void anEndedMembershipShowsTheOffer() throws Exception {
        VIPHeaderView header = open("2020-01-01 00:00:00");
        assertEquals("开通会员海量课程任性看", ((TextView) header.findViewById(R.id.tv_user_speciality)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.linearLayout4_img).getVisibility());
    }

    @Test
    public void aFailedRefreshShowsTheOffer() throws Exception {
        // A failed answer leads to the same offer text as an ended membership.
        VIPHeaderView header = openWith("{\"code\":\"fail\",\"message\":\"服务器忙\"}");
        assertEquals("开通会员海量课程任性看", ((TextView) header.findViewById(R.id.tv_user_speciality)).getText().toString());
    }
}
