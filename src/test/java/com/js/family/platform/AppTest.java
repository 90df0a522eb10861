package com.js.family.platform;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.util.AppPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server is running with its state fresh from stubs/data, the
 * app talks to it, and the runtime permissions are granted as by a user who said yes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws ReflectiveOperationException {
        server = StubServer.start();
        server.reset();
        AppUrls.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        hostTasks(app);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots in a static cache, while each test has its own external storage. */
    private static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The host's task list, which BaseActivity reads for its page names, as a device would give it. */
    public static void hostTasks(Application app) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, StartActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Saves what a successful login of this account (and loginServer for its default child) saves. */
    protected void loginAs(String phone) throws Exception {
        org.json.JSONObject account = StubServer.find(server.state("core").getJSONArray("accounts"), "phone", phone);
        AppPrefs.setPhone(app, phone);
        AppPrefs.setPassword(app, account.getString("password"));
        AppPrefs.setUuid(app, account.getString("uuid"));
        AppPrefs.markNotFirst(app);
        org.json.JSONArray children = account.getJSONArray("children");
        AppPrefs.setBindingCount(app, children.length());
        if (children.length() == 0) {
            return;
        }
        String childId = children.getJSONObject(0).getString("child_id");
        for (int i = 0; i < children.length(); i++) {
            if ("1".equals(children.getJSONObject(i).getString("child_status"))) {
                childId = children.getJSONObject(i).getString("child_id");
            }
        }
        org.json.JSONObject child = server.child(childId);
        AppPrefs.setChildId(app, childId);
        AppPrefs.setChildName(app, child.getString("child_name"));
        AppPrefs.setServerUrl(app, server.baseUrl());
        AppPrefs.setServerKey(app, child.getString("server_key"));
        AppPrefs.setServerToken(app, child.getString("server_token"));
        AppPrefs.setServerUuid(app, server.serverUuidFor(childId));
    }

    /** Runs the main looper (where HTTP replies are delivered) until the condition holds, 10 s at most. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the app's clock run on (delayed messages, countdowns). */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the app asked to start next (null if none), taken off the queue. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews (buttons and edit fields too) under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
