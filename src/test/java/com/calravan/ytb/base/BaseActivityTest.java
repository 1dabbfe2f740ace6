/*
 * Checks that BaseActivity.privilegeManagement, for a permission the app already holds, calls back
 * with the request code, the permission and a result of 0.
 */
package com.calravan.ytb.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseActivity's permission checks, as the screens built on it use them. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void anAlreadyGrantedPermissionIsReportedGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StringBuilder told = new StringBuilder();
        // Each callback argument is appended with spaces between them, so one string can be
        // compared.
        a.privilegeManagement(Manifest.permission.CAMERA, 7, "", (requestCode, permission, result) ->
                told.append(requestCode).append(' ').append(permission).append(' ').append(result));
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        assertEquals("7 " + Manifest.permission.CAMERA + " 0", told.toString());
    }
}
