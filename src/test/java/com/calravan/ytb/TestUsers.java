/*
 * Puts the shared state that screens read when they are built into a known starting point: the
 * privacy-policy preference, and the login user kept by LoginUserManage.
 */
package com.calravan.ytb;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.model.UserInfo;

/** The states the start tests begin from: the policy agreed or not, a login user kept or not. */
public final class TestUsers {
    private TestUsers() {
    }

    public static void agreePolicy() {
        // The key is APP_VERSION, so the stored value holds for the running version only.
        YTBApplication.getInstance().setBooleanToSharePreferences("privacyPolicy", YTBApplication.APP_VERSION, false);
    }

    public static void loggedOut() {
        LoginUserManage.getInstance().setPersonalUserInfo(null);
    }

    /** The stand-in's known user (stubs/server/data/api.json), as a login would keep it. */
    public static UserInfo loggedIn() {
        UserInfo user = new UserInfo();
        user.setNo("U20200101001");
        user.setPhone("13800000000");
        LoginUserManage.getInstance().setPersonalUserInfo(user);
        return user;
    }
}
