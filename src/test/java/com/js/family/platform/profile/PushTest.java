/*
 * Sends push messages through SettingsTest.push and reads the notifications recorded by
 * Robolectric's NotificationManager shadow. Each notification's content intent is fired to see
 * which activity it starts, or that it starts none after logout. A connectivity broadcast is also
 * checked against the work tab of a home screen opened after a second login.
 */
package com.js.family.platform.profile;

import static com.js.family.platform.profile.SettingsTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.activity.person.PushMsgActivity;
import com.js.family.platform.service.push.NotificationDeleteReceiver;
import com.js.family.platform.util.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A push arriving as a notification, opened or dismissed; network changes reaching the work tab. */
public class PushTest extends AppTest {

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Sends the PendingIntent and idles the main looper so its effect runs; it returns the next
     * started intent, or null if there is none.
     */
    private Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void pushShowsNotificationAndTapOpensByType() throws Exception {
        loginAs("13800000001");
        push("0");
        push("1");
        // Type "0" opens the message list and type "1" the English list; with the default settings
        // both use sound and vibration.
        Notification first = notifications().get(0);
        assertEquals("新消息", shadowOf(first).getContentTitle().toString());
        assertEquals("老师给您发了一条消息", shadowOf(first).getContentText().toString());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, first.defaults);
        assertEquals(PushMsgActivity.class.getName(), tap(first).getComponent().getClassName());
        assertEquals(EnglishListActivity.class.getName(), tap(notifications().get(1)).getComponent().getClassName());

        // Dismissing a notification goes to the delete receiver.
        Intent dismissed = shadowOf(first.deleteIntent).getSavedIntent();
        assertEquals(NotificationDeleteReceiver.class.getName(), dismissed.getComponent().getClassName());
    }

    @Test
    public void tapAfterLogoutOpensNothing() throws Exception {
        loginAs("13800000001");
        push("0");
        // Clearing these three ids acts as a logout, after which the tap starts nothing.
        AppPrefs.setUuid(app, "");
        AppPrefs.setServerUuid(app, "");
        AppPrefs.setChildId(app, "");
        assertNull(tap(notifications().get(0)));
    }

    private Fragment workTab(HomeActivity home) throws Exception {
        // The work fragment, tagged "work", is added after the click, so the test waits for it.
        home.findViewById(R.id.tab_work).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("work") != null);
        return home.getSupportFragmentManager().findFragmentByTag("work");
    }

    @Test
    public void networkChangeReachesTheWorkTabOfTheNewLogin() throws Exception {
        loginAs("13800000001");
        // The first home is destroyed before the second login, and only the new home's work tab is
        // checked against the offline broadcast.
        ActivityController<HomeActivity> before = Robolectric.buildActivity(HomeActivity.class).setup();
        synchronized (server) { // the stand-in holds the first tab's replies until its screen is gone
            workTab(before.get());
            before.pause().stop().destroy();
        }
        loginAs("13800000001");
        Fragment work = workTab(start(HomeActivity.class));
        assertEquals(View.GONE, work.getView().findViewById(R.id.network_not_connect).getVisibility());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> work.getView().findViewById(R.id.network_not_connect).getVisibility() == View.VISIBLE);
    }
}
