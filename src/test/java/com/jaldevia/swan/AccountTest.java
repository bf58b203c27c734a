package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.NewLoginActivity;
import com.jaldevia.swan.config.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Area A: start-up, session and account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.put("users", "[{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\","
                + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null}]");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void passwordLoginOpensTheMainScreen() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText("13800000007");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret77");
        login.findViewById(R.id.tv_login).performClick();

        Intent next = Backend.nextStarted(login, 10000);
        assertNotNull("login started no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SessionManager.loggedIn);
        assertEquals(7L, SessionManager.userId);
    }
}
