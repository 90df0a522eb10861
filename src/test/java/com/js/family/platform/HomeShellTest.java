/*
 * Robolectric tests of HomeActivity's shell, each logging in through AppTest's loginAs before
 * starting the screen. The first test dismisses the guide overlay and checks the flag saved in
 * AppPrefs. It then clicks the four bottom tabs in turn and checks that only the fragment with the
 * matching tag is visible. The second test clears the server uuid and waits for HomeActivity to
 * store a new one for the logged-in child. The third checks that one back press only shows a
 * toast.
 */
package com.js.family.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.js.family.platform.util.AppPrefs;

import org.junit.Test;

public class HomeShellTest extends AppTest {

    @Test
    public void tabsSwitchTheFourFragmentsAndTheGuideOverlayGoesOnce() throws Exception {
        loginAs("13800000001");
        HomeActivity home = start(HomeActivity.class);
        View overlay = home.findViewById(R.id.iv_act_home_guide);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(AppPrefs.hasHomeGuideShown(app));

        // tabs and tags are parallel arrays: clicking tabs[i] must leave only the fragment tagged
        // tags[i] visible. Home is clicked last, so the loop ends on the tab it started from.
        int[] tabs = {R.id.tab_work, R.id.tab_clazz, R.id.tab_me, R.id.tab_home};
        String[] tags = {"work", "clazz", "person", "home"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            for (int j = 0; j < tags.length; j++) {
                Fragment f = home.getSupportFragmentManager().findFragmentByTag(tags[j]);
                assertEquals(tags[j] + " after tab " + tags[i], i == j, f != null && f.isVisible());
            }
        }
        // A second start reads the stored flag and keeps the overlay hidden, which shows the guide
        // appears only once.
        assertEquals(View.GONE, start(HomeActivity.class).findViewById(R.id.iv_act_home_guide).getVisibility());
    }

    @Test
    public void withoutAServerUuidHomeLogsInToTheChildsServer() throws Exception {
        loginAs("13800000001");
        // The empty uuid is what makes HomeActivity log in to the server again on start.
        AppPrefs.setServerUuid(app, "");
        start(HomeActivity.class);
        waitFor(() -> !AppPrefs.getServerUuid(app).isEmpty());
        // The server maps the newly stored uuid back to its child, which must be the logged-in
        // child c1001.
        assertEquals("c1001", server.childOfServerUuid(AppPrefs.getServerUuid(app)));
    }

    @Test
    public void firstBackAsksForASecond() throws Exception {
        loginAs("13800000001");
        HomeActivity home = start(HomeActivity.class);
        home.onBackPressed();
        assertEquals("再按一次退出程序", latestToast());
        // The first press only shows the toast, so the activity must still be running.
        assertFalse(home.isFinishing());
    }
}
