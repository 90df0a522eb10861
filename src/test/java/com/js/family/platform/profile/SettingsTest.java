/*
 * Checks that the new-message toggles are kept in AppPrefs and obeyed by the push service. push
 * puts a JSON "body" with title, text and type into an intent, then creates the service and gives
 * it one start command, so any notification exists when push returns. PushTest reuses push.
 */
package com.js.family.platform.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.PersonSettingActivity;
import com.js.family.platform.activity.person.SetNewMsgActivity;
import com.js.family.platform.service.push.MyPushIntentService;
import com.js.family.platform.util.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The new-message settings, kept in the preferences and obeyed when a push arrives. */
public class SettingsTest extends AppTest {

    static void push(String type) {
        Intent body = new Intent().putExtra("body",
                "{\"extra\":{\"title\":\"新消息\",\"text\":\"老师给您发了一条消息\",\"type\":\"" + type + "\"}}");
        Robolectric.buildService(MyPushIntentService.class, body).create().startCommand(0, 1);
    }

    @Test
    public void togglesAreSavedAndUsedWhenAPushArrives() throws Exception {
        loginAs("13800000001");
        PersonSettingActivity setting = start(PersonSettingActivity.class);
        setting.findViewById(R.id.act_set_tv_newmsg).performClick();
        SetNewMsgActivity screen = start(SetNewMsgActivity.class, nextStarted());
        // Push starts out switched on.
        ToggleButton push = (ToggleButton) screen.findViewById(R.id.act_set_newmsg_swt_newmsg);
        assertTrue(push.isChecked());

        // Switching push off clears canPush, hides the sound row, and makes the next push post no
        // notification.
        push.performClick();
        assertFalse(AppPrefs.canPush(app));
        assertEquals(View.GONE, screen.findViewById(R.id.act_set_newmsg_rl_sound).getVisibility());
        push("0");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // With push back on and sound off, vibration stays on, a new screen reads the sound switch
        // as off from prefs, and the notification defaults hold vibrate only.
        push.performClick();
        screen.findViewById(R.id.act_set_newmsg_swt_sound).performClick();
        assertFalse(AppPrefs.canSound(app));
        assertTrue(AppPrefs.canShake(app));
        assertFalse(start(SetNewMsgActivity.class).<ToggleButton>findViewById(R.id.act_set_newmsg_swt_sound).isChecked());
        push("0");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
    }
}
