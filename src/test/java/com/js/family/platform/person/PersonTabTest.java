package com.js.family.platform.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.LoginActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.PersonSettingActivity;
import com.js.family.platform.b.a.model.Vote;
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
        waitFor(() -> home.findViewById(R.id.fr_person_tv_name) != null
                && "张妈妈".equals(((TextView) home.findViewById(R.id.fr_person_tv_name)).getText().toString()));
        assertEquals("张小明", ((TextView) home.findViewById(R.id.fr_person_tv_childname)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.fr_person_tv_rank)).getText().toString().contains("5"));
        assertEquals("张妈妈", CacheStore.loadPersonalCentre(app, Collections.singletonMap("uuid", "u-1001"))
                .getUserProfile().getSubtitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_home_red_pot).getVisibility());

        home.findViewById(R.id.fr_person_rl_setting).performClick();
        Intent next = nextStarted();
        while (next != null && !next.getComponent().getClassName().equals(PersonSettingActivity.class.getName())) {
            next = nextStarted();
        }
        assertEquals("13800000001", ((Vote) next.getSerializableExtra("personmsg")).getCreateTime());
    }

    @Test
    public void offlineMeTabShowsCachedProfile() throws Exception {
        loginAs("13800000001");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.tab_me).performClick();
        waitFor(() -> home.findViewById(R.id.fr_person_tv_name) != null
                && "张妈妈".equals(((TextView) home.findViewById(R.id.fr_person_tv_name)).getText().toString()));
        server.accountByUuid("u-1001").put("name", "改过的名字");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity offline = start(HomeActivity.class);
        offline.findViewById(R.id.tab_me).performClick();
        advance(100);
        assertEquals("张妈妈", ((TextView) offline.findViewById(R.id.fr_person_tv_name)).getText().toString());
    }

    @Test
    public void logoutClearsLoginAndShowsLoginScreen() throws Exception {
        loginAs("13800000001");
        PersonSettingActivity setting = start(PersonSettingActivity.class);
        setting.findViewById(R.id.act_set_tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_self_yes).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("", AppPrefs.getUuid(app));
        assertEquals("", AppPrefs.getServerUuid(app));
        assertEquals("13800000001", AppPrefs.getPhone(app));
    }
}
