package com.calravan.ytb.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A specialty's page (AssistantSpecialtyView, the specialty id in its arguments under "data"): its header is built from a chain of requests. */
@RunWith(RobolectricTestRunner.class)
public class AssistantSpecialtyViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void leavingBeforeTheAnswersComeDoesNotCrash() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Serve.with("getSpecialtyCertificateSeriesList", "{\"result\":[{\"certificate_id\":\"C1\",\"temp_title\":\"内科证书\",\"temp_image\":\"c.png\"}]}");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AssistantSpecialtyView page = new AssistantSpecialtyView();
        Bundle args = new Bundle();
        args.putString("data", "S1");
        page.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.pause().stop().destroy();
        Wait.until(() -> false, 500); // lets the answers arrive, which must not crash the app
    }
}
