package com.js.family.platform.profile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;

/** What the profile tests share: opening a screen from the me tab. */
final class ProfileScreens {

    private ProfileScreens() {
    }

    /** Shows the me tab, waits for its profile and taps the row: the intent it starts for target. */
    static Intent tapMeRow(HomeActivity home, int row, Class<?> target) throws Exception {
        home.findViewById(R.id.tab_me).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (home.findViewById(R.id.fr_person_tv_phone) == null
                || ((TextView) home.findViewById(R.id.fr_person_tv_phone)).getText().length() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("me tab not loaded");
            }
            Thread.sleep(10);
        }
        home.findViewById(row).performClick();
        for (Intent next; (next = shadowOf(home.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(target.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + target.getName());
    }
}
