/*
 * Checks the work tab's offline cache and the cache's thread use. The first test loads today's
 * list online, drops the network, and starts a fresh home screen. It expects the same homework,
 * the not-connected banner and no new list request on the test server. The second test saves on
 * one thread while it loads on the test thread with the same keys, and fails if the writer throws.
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.js.family.platform.work.WorkScreens.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.cache.CacheStore;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Offline, the work tab shows the list it cached when it was last online. */
@Config(qualifiers = "w360dp-h1800dp")
public class WorkListOfflineTest extends AppTest {

    @Test
    public void offlineTheCachedListShows() throws Exception {
        loginAs("13800000001");
        // This online pass loads the list that the offline part later expects to see again.
        Fragment online = openWorkTab(start(HomeActivity.class));
        await(() -> visibleTexts(page(online, TodayWorkFragment.class)).contains("两位数乘法"));
        // Counts list requests so far; if the count is unchanged at the end, the offline list came
        // without asking the server.
        int requests = server.hits("/spr/mob/fam/work/workList");

        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A new home screen with new fragments, so the list shown must be loaded again rather than
        // kept from the first screen.
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.tab_work).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("work") != null);
        Fragment work = home.getSupportFragmentManager().findFragmentByTag("work");
        await(() -> visibleTexts(page(work, TodayWorkFragment.class)).contains("两位数乘法"));
        View today = page(work, TodayWorkFragment.class);
        assertTrue(visibleTexts(today).contains("古诗两首背诵与默写练习"));
        // The not-connected banner must show beside the cached list.
        assertEquals(View.VISIBLE, work.getView().findViewById(R.id.network_not_connect).getVisibility());
        assertEquals(requests, server.hits("/spr/mob/fam/work/workList"));
    }

    @Test
    public void aCacheReadBesideAWriteOnAnotherThreadWorks() throws Exception {
        // Writer and reader use one key map, so both work on the same cache keys.
        Map<String, String> keys = Map.of("server_uuid", "s1", "child_id", "c1001", "sign_status", "0", "work_type", "0", "page_index", "1");
        // An exception thrown on the writer thread would not fail the test by itself, so it is
        // kept here and checked after join.
        AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread writer = new Thread(() -> {
            try {
                for (int i = 0; i < 200; i++) {
                    CacheStore.saveWork(app, keys, "{}");
                }
            } catch (Throwable e) {
                failed.set(e);
            }
        });
        writer.start();
        // The reads run on the test thread while the writer is still saving; 200 rounds each make
        // overlap likely. An exception here fails the test directly.
        for (int i = 0; i < 200; i++) {
            CacheStore.loadWork(app, keys);
        }
        // join makes the test wait until all 200 writes are done before it reads failed.
        writer.join();
        assertEquals(null, failed.get());
    }
}
