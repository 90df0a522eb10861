/*
 * Tests the launch flow. StartActivity requests an update check, then after a delay finishes and
 * opens GuideActivity on the first run or LoginActivity on later runs. startAndWait holds the
 * shared sequence: wait for exactly one update request, advance 3000 ms, check that the start
 * screen is finishing, and return the next intent. Other tests cover the guide's enter button,
 * which appears only on the third page, and PermissionManager granting at once below Android 6.
 * The last test checks that an update dialog holds navigation until it is dismissed.
 */
package com.js.family.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.PermissionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class StartTest extends AppTest {

    /**
     * Path of the update-check request, used to count how many times the server received it.
     */
    private static final String UPDATE = "/spr/mob/fam/personal/updateApp";

    private Intent startAndWait() throws Exception {
        StartActivity start = start(StartActivity.class);
        // Exactly one update request must reach the server before time is advanced.
        waitFor(() -> server.hits(UPDATE) == 1);
        // 3000 ms of simulated time lets the start screen's delay pass, after which it must be
        // finishing.
        advance(3000);
        assertTrue(start.isFinishing());
        return nextStarted();
    }

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        Intent next = startAndWait();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = start(GuideActivity.class, next);
        Button enter = (Button) guide.findViewById(R.id.act_guide_btn_enter);
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.act_guide_viewpager)).setCurrentItem(2, false);
        advance(100);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pressing enter clears the first-run flag, so the next launch skips the guide.
        assertFalse(AppPrefs.isFirst(app));
    }

    @Test
    public void laterStartOpensLoginWithPhoneAndPassword() throws Exception {
        // With the first-run flag cleared the start screen goes straight to login.
        AppPrefs.markNotFirst(app);
        Intent next = startAndWait();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        List<String> texts = visibleTexts(login.getWindow().getDecorView());
        // visibleTexts entries are matched in bracketed form, so each hint string is wrapped in
        // "[" and "]" before the lookup.
        assertTrue(texts.toString(), texts.contains("[" + login.getString(R.string.login_phonenum) + "]"));
        assertTrue(texts.toString(), texts.contains("[" + login.getString(R.string.login_pwd) + "]"));
    }

    @Test
    public void belowAndroid6ThePermissionRequestGrantsAtOnce() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced to LOLLIPOP_MR1 (API 22) and restored in
        // finally; without the restore, later tests would run at the wrong API level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            String[] said = {null};
            PermissionManager.getInstance().requestPermissions(start(LoginActivity.class), 999, new PermissionManager.PermissionCallback() {
                public void onDenied() { said[0] = "denied"; }
                public void onGranted() { said[0] = "granted"; }
                public void showMessage(String message) { said[0] = message; }
            });
            // The result is read right after requestPermissions returns, so the grant must be
            // delivered synchronously.
            assertEquals("granted", said[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void newerVersionOffersUpdateAndLaterGoesOn() throws Exception {
        // A newer Android version record with a description and a download path, which makes the
        // start screen show the update dialog instead of moving on.
        server.state("core").getJSONArray("versions").put(new JSONObject()
                .put("mobile", "Android").put("update_code", "2").put("update_status", "0")
                .put("update_descriptions", "修复了已知问题").put("download_url", "/files/apk/familyPlatform.apk"));
        start(StartActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.about_download_update),
                ((TextView) dialog.findViewById(R.id.dialog_self_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_self_msg)).getText().toString().contains("修复了已知问题"));

        // Advancing past the usual 3000 ms delay starts nothing, which shows the dialog holds
        // navigation. Only pressing cancel continues to the guide.
        advance(3000);
        assertNull(nextStarted());
        dialog.findViewById(R.id.dialog_self_cancel).performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
