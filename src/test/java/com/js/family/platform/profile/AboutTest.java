/*
 * Tests the about screen's pages and version check. Page links load served HTML from the test
 * server's base URL, and only when a network is active. checkAndAcceptVersion appends an Android
 * entry to the server's core versions, clicks check, asserts the offer shows the entry's
 * description, confirms it and returns the dialog shown next, which the tests treat as the
 * download progress. The tests cover the same version, a download that fails and one that succeeds
 * and leads to an install intent.
 */
package com.js.family.platform.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.SetAboutActivity;
import com.js.family.platform.activity.person.SetAboutWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The about screen: its pages, and the check for a new version with its download and install. */
public class AboutTest extends AppTest {

    @Test
    public void aboutPagesOpenTheServedPagesOnlyOnline() throws Exception {
        start(SetAboutActivity.class).findViewById(R.id.act_set_about_tv_introduce).performClick();
        SetAboutWebViewActivity page = start(SetAboutWebViewActivity.class, nextStarted());
        String url = shadowOf((WebView) page.findViewById(R.id.act_about_webview_wv)).getLastLoadedUrl();
        // The page URL is the server base URL plus a fixed path, with a matching title.
        assertEquals(server.baseUrl() + "/mobile/family/about_app/introduce.html", url);
        assertEquals("产品介绍", ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());

        // With no active network, the next page click starts nothing and only shows the connection
        // toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(SetAboutActivity.class).findViewById(R.id.act_set_about_tv_function).performClick();
        assertNull(nextStarted());
        assertEquals("网络连接失败，请检查网络设置", latestToast());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        start(SetAboutActivity.class).findViewById(R.id.act_set_about_tv_check).performClick();
        waitFor(() -> "当前已是最新版本".equals(latestToast()));
    }

    private Dialog checkAndAcceptVersion(SetAboutActivity about, String downloadUrl) throws Exception {
        // The offer dialog's message comes from this entry's update_descriptions, and its
        // download_url is a server path.
        server.state("core").getJSONArray("versions").put(new JSONObject().put("mobile", "Android")
                .put("update_code", "2").put("update_status", "0").put("update_descriptions", "修复若干问题")
                .put("download_url", downloadUrl));
        about.findViewById(R.id.act_set_about_tv_check).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) offer.findViewById(R.id.dialog_self_msg)).getText().toString());
        offer.findViewById(R.id.dialog_self_yes).performClick();
        // After confirming, the latest dialog is a new one, which callers watch for closing and
        // progress.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
        Dialog progress = checkAndAcceptVersion(start(SetAboutActivity.class), "/files/apk/none.apk");
        // A download path the server cannot serve must close the progress dialog and show the
        // request-failed toast.
        waitFor(() -> !progress.isShowing());
        assertEquals(app.getString(R.string.toast_request_failed), latestToast());
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // External storage must exist for the downloaded file, expected at familyPlatform.apk in
        // its root.
        Environment.getExternalStorageDirectory().mkdirs();
        File apk = new File(Environment.getExternalStorageDirectory(), "familyPlatform.apk");
        Signature[] signatures = {new Signature("0102")};
        // The installed package and the archive registered for the download path share one package
        // name and signature, so the downloaded file reads as the same app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        SetAboutActivity about = start(SetAboutActivity.class);
        Dialog progress = checkAndAcceptVersion(about, "/files/apk/familyPlatform.apk");
        // Peeking waits for the install intent without consuming it, so nextStarted can read it.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over as a content URI of the app's provider with a read grant, not as
        // a file path.
        assertEquals("content://com.js.family.platform.provider/external/familyPlatform.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(40000, apk.length());
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.dialog_progress_progressbar);
        // The file holds 40000 bytes and the bar ended at 40000, so progress counts bytes.
        assertEquals(40000, bar.getProgress());
        assertFalse(progress.isShowing());
        assertTrue(about.isFinishing());
    }
}
