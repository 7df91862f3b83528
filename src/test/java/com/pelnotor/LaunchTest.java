package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    private Intent launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensLogin() {
        Intent next = launch();
        assertEquals(Login_Activity.class.getName(), next.getComponent().getClassName());
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_btn));
    }
}
