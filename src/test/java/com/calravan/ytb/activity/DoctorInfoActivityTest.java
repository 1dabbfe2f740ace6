/*
 * Opens another doctor's info screen with a UserInfo passed as the "userInfo" extra, then reads
 * back the labels it fills in. The title label is derived from the registered identity code. The
 * other fields are copied through as given.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another doctor's info, opened from the doctor header with the loaded UserInfo. */
@RunWith(RobolectricTestRunner.class)
public class DoctorInfoActivityTest {

    /**
     * Builds a new activity on each call with a freshly made UserInfo in which only the identity
     * code varies, so one test can compare several codes side by side.
     */
    private DoctorInfoActivity open(String identity) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        UserInfo doctor = new UserInfo();
        doctor.setNo("D2");
        doctor.setName("王医生");
        doctor.setExpertise("骨科");
        doctor.setRegisteredIidentity(identity);
        doctor.setInaugurationHospital("安心宠物医院");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class).putExtra("userInfo", doctor);
        return Robolectric.buildActivity(DoctorInfoActivity.class, intent).setup().get();
    }

    private static String text(DoctorInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDoctorAndTitle() {
        DoctorInfoActivity screen = open("4");
        assertEquals("王医生", text(screen, R.id.tv_name_activity_doctor_info));
        assertEquals("骨科", text(screen, R.id.tv_speciality_activity_doctor_info));
        assertEquals("安心宠物医院", text(screen, R.id.tv_hospital_activity_doctor_info));
        // Identity "4" maps to the title 医生.
        assertEquals("医生", text(screen, R.id.tv_doctor_title_activity_doctor_info));
    }

    @Test
    public void identitiesShareTitles() {
        // Identity "6" gives 院长 and "5" gives 宠医助理. A code with no mapping, such as "9", leaves
        // the title empty rather than failing.
        assertEquals("院长", text(open("6"), R.id.tv_doctor_title_activity_doctor_info));
        assertEquals("宠医助理", text(open("5"), R.id.tv_doctor_title_activity_doctor_info));
        assertEquals("", text(open("9"), R.id.tv_doctor_title_activity_doctor_info));
    }
}
