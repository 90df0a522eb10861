/*
 * Tests the me tab on the home screen and logout. The first test loads the profile from the server
 * and checks its fields, the cache entry, the red dot and the profile handed to settings, then
 * points AppUrls.baseUrl at a port where nothing answers to show the cached profile being
 * displayed and passed on. The second uses the same unreachable URL to show the rank row opens
 * nothing when no profile has loaded. The last confirms logout finishes every open home and
 * settings screen and clears the session but keeps the phone.
 */
package com.js.family.platform.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.LoginActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.PersonRankActivity;
import com.js.family.platform.activity.person.PersonSettingActivity;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.util.AppPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class PersonTabTest extends AppTest {

    @Test
    public void meTabShowsProfileCachesItAndOpensSettings() throws Exception {
        loginAs("13800000001");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.tab_me).performClick();
        // The fragment's views exist only once the tab attaches it, so the null check comes before
        // reading the name the server returns.
        waitFor(() -> home.findViewById(R.id.fr_person_tv_name) != null
                && "张妈妈".equals(((TextView) home.findViewById(R.id.fr_person_tv_name)).getText().toString()));
        assertEquals("张小明", ((TextView) home.findViewById(R.id.fr_person_tv_childname)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.fr_person_tv_rank)).getText().toString().contains("5"));
        // The cache is looked up by a map holding the account uuid, proving the loaded profile was
        // stored for u-1001.
        assertEquals("张妈妈", CacheStore.loadPersonalCentre(app, Collections.singletonMap("uuid", "u-1001"))
                .getUserProfile().getName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_home_red_pot).getVisibility());

        home.findViewById(R.id.fr_person_rl_setting).performClick();
        // started drains the queue because other intents may be queued ahead of settings; the
        // profile arrives as the "personmsg" extra.
        assertEquals("13800000001", ((PersonalProfile) started(PersonSettingActivity.class).getSerializableExtra("personmsg")).getPhone());

        // before the server answers (here it never does), the cached profile is shown and handed on
        AppUrls.baseUrl = "http://127.0.0.1:1/le3";
        HomeActivity cached = start(HomeActivity.class);
        cached.findViewById(R.id.tab_me).performClick();
        advance(100);
        assertEquals("张妈妈", ((TextView) cached.findViewById(R.id.fr_person_tv_name)).getText().toString());
        cached.findViewById(R.id.fr_person_rl_rank).performClick();
        assertEquals("张妈妈", ((PersonalProfile) started(PersonRankActivity.class).getSerializableExtra("personmsg")).getName());
    }

    /** Drains the started-activity queue; the intent of the one of this type, or null. */
    private Intent started(Class<?> type) {
        Intent found = null;
        // Every queued intent is consumed; those of other classes are dropped, and the last match
        // wins.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    @Test
    public void meRowsOpenNothingWithoutAProfile() throws Exception {
        loginAs("13800000001");
        // With no server answering, no profile arrives; advancing 100 ms lets pending work run
        // before the rank row is clicked.
        AppUrls.baseUrl = "http://127.0.0.1:1/le3";
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.tab_me).performClick();
        advance(100);
        home.findViewById(R.id.fr_person_rl_rank).performClick();
        assertNull(started(PersonRankActivity.class));
    }

    @Test
    public void logoutAfterSwitchingChildClosesEveryHomeAndShowsLoginScreen() throws Exception {
        loginAs("13800000001");
        HomeActivity first = start(HomeActivity.class);
        HomeActivity second = start(HomeActivity.class);   // the home that switching the child opens
        PersonSettingActivity setting = start(PersonSettingActivity.class);
        setting.findViewById(R.id.act_set_tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_self_yes).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // All three screens finishing shows logout closes homes beneath the top one, not just the
        // settings screen.
        assertTrue(setting.isFinishing() && first.isFinishing() && second.isFinishing());
        assertEquals("", AppPrefs.getUuid(app));
        assertEquals("", AppPrefs.getServerUuid(app));
        // Uuid and server uuid are cleared while the phone survives logout.
        assertEquals("13800000001", AppPrefs.getPhone(app));
    }
}
