/*
 * The start command's runner (not a test of the suite): Robolectric is the Android host here. It starts the
 * school platform server stand-in, points the app at it, launches the launcher StartActivity (with
 * MyApplication from the manifest) as a user would, lets the 3-second splash pass on the app's clock,
 * follows the screens that the app opens and prints the screen reached with its visible texts.
 */
package stubstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.js.family.platform.AppTest;
import com.js.family.platform.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        com.js.family.platform.b.a.config.AppUrls.baseUrl = server.baseUrl();
        AppTest.hostTasks(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(screen);
        boolean granted = false;
        for (int i = 0; i < 4; i++) {
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {   // the update check's reply comes from another thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog on " + screen.getClass().getSimpleName());
                for (String text : AppTest.visibleTexts(dialog.getWindow().getDecorView())) {
                    System.out.println("   " + text);
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    System.out.println("== the user grants: " + Arrays.toString(asked.requestedPermissions));
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    int[] results = new int[asked.requestedPermissions.length];
                    screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                    granted = true;
                } else {
                    System.out.println("== intent for another app: " + next);
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null && granted) {
                granted = false;
                continue;
            }
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        for (String text : AppTest.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
