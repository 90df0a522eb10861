/*
 * Tests login and app start: a correct phone and password save the session to AppPrefs and open
 * home, a wrong password shows the server message and stays, the login button is enabled only with
 * both fields filled, an account without children still reaches home, and a saved login skips the
 * login screen. The login helper types into a fresh screen and taps without waiting; each test
 * then waits for the screen to finish or for a toast.
 */
package com.js.family.platform.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.LoginActivity;
import com.js.family.platform.R;
import com.js.family.platform.StartActivity;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.view.EditTextDelLine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    /** Types phone and password on a fresh login screen and taps login. */
    LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditTextDelLine) login.findViewById(R.id.login_et_number)).setEditText(phone);
        ((EditTextDelLine) login.findViewById(R.id.login_et_pass)).setEditText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginSavesSessionAndOpensHome() throws Exception {
        LoginActivity login = login("13800000001", "123456");
        // The login screen finishing marks the end of the asynchronous login, so prefs are read
        // only afterwards.
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("u-1001", AppPrefs.getUuid(app));
        assertEquals("c1001", AppPrefs.getChildId(app));
        assertEquals(server.baseUrl(), AppPrefs.getServerUrl(app));
        assertEquals("s-c1001", AppPrefs.getServerUuid(app));
        assertEquals(2, AppPrefs.getBindingCount(app));
    }

    @Test
    public void wrongPasswordShowsMessageAndStays() throws Exception {
        LoginActivity login = login("13800000001", "bad");
        waitFor(() -> latestToast() != null);
        assertEquals(app.getString(R.string.case_1003), latestToast());
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
        // A rejected login leaves no uuid saved.
        assertEquals("", AppPrefs.getUuid(app));
    }

    @Test
    public void emptyFieldKeepsLoginDisabled() {
        LoginActivity login = start(LoginActivity.class);
        Button button = (Button) login.findViewById(R.id.btn_login);
        ((EditTextDelLine) login.findViewById(R.id.login_et_number)).setEditText("13800000001");
        // With only the phone filled the button stays disabled; filling the password enables it,
        // so the check reruns as each field changes.
        assertFalse(button.isEnabled());
        ((EditTextDelLine) login.findViewById(R.id.login_et_pass)).setEditText("123456");
        assertTrue(button.isEnabled());
    }

    @Test
    public void accountWithoutChildrenGoesHomeAndDialogCloses() throws Exception {
        LoginActivity login = login("13800000002", "654321");
        waitFor(login::isFinishing);
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-1002", AppPrefs.getUuid(app));
        // The latest dialog shown during login is closed on this no-children path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterStartWithSavedLoginGoesStraightHome() throws Exception {
        loginAs("13800000001");
        StartActivity start = start(StartActivity.class);
        // Waiting for exactly one hit on the update endpoint confirms the start screen made its
        // check once; advancing the clock 3000 ms then lets its timed step run before finishing is
        // checked.
        waitFor(() -> server.hits("/spr/mob/fam/personal/updateApp") == 1);
        advance(3000);
        assertTrue(start.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
