package com.js.family.platform.work;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the work tests share: waiting with the app's clock running, and finding views of the work screens. */
final class WorkScreens {

    private WorkScreens() {
    }

    /** Like AppTest.waitFor, but lets the app's clock run on (delayed posts, layout frames). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the work tab of the started home screen and waits for today's list; returns the tab's fragment. */
    static Fragment openWorkTab(HomeActivity home) throws InterruptedException {
        home.findViewById(R.id.tab_work).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("work") != null);
        Fragment work = home.getSupportFragmentManager().findFragmentByTag("work");
        await(() -> text(work.getView(), R.id.fragment_work_tab_new).startsWith("今日新发布("));
        return work;
    }

    /** The view of the work tab's page of this type. */
    static View page(Fragment work, Class<?> type) {
        for (Fragment f : work.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }
}
