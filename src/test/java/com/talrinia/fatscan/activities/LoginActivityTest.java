package com.talrinia.fatscan.activities;

import android.Manifest;
import android.content.Intent;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void emailButtonOpensEmailLogin() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btnEmail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
