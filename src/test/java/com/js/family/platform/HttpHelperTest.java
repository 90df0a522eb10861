/*
 * Tests how HttpHelper reports results to its callers. A business error reaches the user as a
 * toast carrying a string resource. A session replaced elsewhere opens a re-login dialog and calls
 * neither callback method. A failed request calls onError exactly once, closes the loading dialog
 * and shows a toast. The callback field records outcomes in one-slot arrays that the assertions
 * read, and the ignore callback lets UpdateChecker run without reacting to what it finds.
 */
package com.js.family.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.callback.UpdateCallback;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.UpdateChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HttpHelperTest extends AppTest {

    private static final String UPDATE = "/spr/mob/fam/personal/updateApp";

    /**
     * Counts onError calls, so the test can check that the count stays at exactly one after extra
     * time has passed.
     */
    private final int[] errors = new int[1];
    /**
     * Holds the data passed to onSuccess, and stays null when onSuccess is never called.
     */
    private final Object[] results = new Object[1];

    private final HttpHelper.ResultCallback callback = new HttpHelper.ResultCallback() {
        @Override
        public void onSuccess(Object data, ServerInfo info) {
            results[0] = data;
        }

        @Override
        public void onError() {
            errors[0]++;
        }
    };

    /**
     * A no-op UpdateChecker callback, so only HttpHelper's own handling of the response is
     * observed.
     */
    private final UpdateCallback ignore = new UpdateCallback() {
        public void onUpdateStarted() {
        }

        public void onUpdateDeclined() {
        }

        public void onUpdateFound() {
        }
    };

    @Test
    public void businessErrorShowsTheServersMessage() throws Exception {
        // With an empty versions list the update request gets a business error, and the toast must
        // be the case_1000 string resource.
        server.state("core").put("versions", new JSONArray());
        GuideActivity activity = start(GuideActivity.class);
        new UpdateChecker(activity, true, ignore).checkUpdate();
        waitFor(() -> latestToast() != null);
        assertEquals(activity.getString(R.string.case_1000), latestToast());
    }

    @Test
    public void signedInElsewhereAsksToLogInAgain() throws Exception {
        loginAs("13800000001");
        // A uuid other than the one stored at login makes the request look like it comes from a
        // session replaced elsewhere.
        AppPrefs.setServerUuid(app, "s-replaced");
        GuideActivity activity = start(GuideActivity.class);
        // Consumes one pending started intent, so the final nextStarted returns the intent started
        // after the dialog is confirmed.
        nextStarted();
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("server_uuid", AppPrefs.getServerUuid(app));
        params.put("child_id", AppPrefs.getChildId(app));
        params.put("work_id", "w1");
        HttpHelper.post(AppPrefs.getServerUrl(app) + "/spr/mob/fam/work/workDetail", params, 15, activity, callback);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.remote_login_title), shadowOf(dialog).getTitle().toString());
        // The dialog takes the place of both callback methods: no data arrives and onError is not
        // counted.
        assertEquals(null, results[0]);
        assertEquals(0, errors[0]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the click's work 10 ms to run, then the stored uuid must be empty and
        // LoginActivity must be the next screen.
        advance(10);
        assertEquals("", AppPrefs.getUuid(app));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverFailureCallsOnErrorOnce() throws Exception {
        // A version record that has only the mobile field, which this test expects to make the
        // update request fail.
        server.state("core").getJSONArray("versions").put(new JSONObject().put("mobile", "Android"));
        GuideActivity activity = start(GuideActivity.class);
        // The loading dialog is shown before the request so the test can check that the failure
        // path closes it.
        LoadingDialog.show(activity);
        HttpHelper.get(AppUrls.baseUrl + UPDATE + "?mobile=Android", 25, activity, callback);
        waitFor(() -> errors[0] > 0);
        // The extra 100 ms would catch a late second onError call, so the count must still be 1
        // afterwards.
        advance(100);
        assertEquals(1, errors[0]);
        assertEquals(null, results[0]);
        // the failed request closes the loading dialog and says so
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.toast_request_failed), latestToast());
    }
}
