/*
 * Checks that a UserCenterHeaderView stops taking user updates once it is removed from its parent.
 * The header is added, then the test waits until the served getUserInfo name shows. After the
 * removal it renames the stored user through LoginUserManage and expects the detached header's
 * name text to keep the old value.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user centre's header: the user's name and badges, refreshed whenever the user data is loaded again. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterHeaderViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void aHeaderTakenOffItsScreenIsNoLongerCalledOnUserUpdates() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserInfo\":{\"result\":{\"phone\":\"13800000000\",\"name\":\"王医生\",\"backup1\":\"1\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        UserCenterHeaderView header = new UserCenterHeaderView(activity);
        parent.addView(header);
        TextView name = header.findViewById(R.id.user_name);
        Wait.until(() -> "王医生".equals(name.getText().toString()));
        parent.removeView(header);
        // Reads the stored user info, renames it and stores it back; setPersonalUserInfo is the
        // update that an attached header would pick up.
        UserInfo renamed = LoginUserManage.getInstance().getPersonalUserInfo();
        renamed.setName("李医生");
        LoginUserManage.getInstance().setPersonalUserInfo(renamed);
        assertEquals("王医生", name.getText().toString());
    }
}
