/*
 * Tests the homework help flow. The first test goes from a homework's details screen through its
 * help button to a grid of two help files, taps one, waits for the download screen to write it
 * under external storage, and checks that opening it sends a view intent. The second test gives
 * the download screen a hand-built file whose download must fail, and checks the failure toast.
 * Each step follows the same order: loginAs first, start to launch a screen, nextStarted to take
 * the intent the last screen launched, and await to run the main looper until the screen has
 * caught up.
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.js.family.platform.work.WorkScreens.*;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.WorkDetailsActivity;
import com.js.family.platform.activity.work.WorkHelpActivity;
import com.js.family.platform.activity.work.WorkHelpDownLoadActivity;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** A homework's help files, and one file's download and opening. */
public class WorkHelpTest extends AppTest {

    /**
     * Runs before each test so that external storage reports mounted, which the file check under
     * getExternalStorageDirectory below relies on.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void helpFilesDownloadAndOpen() throws Exception {
        loginAs("13800000001");
        // Opens the details screen straight from an intent carrying only the homework id, not
        // through the work list.
        WorkDetailsActivity details = start(WorkDetailsActivity.class,
                new Intent(app, WorkDetailsActivity.class).putExtra("workId", "w101"));
        // A non-empty title marks the details as loaded, so the help button is only clicked once
        // the homework is there.
        await(() -> text(details.getWindow().getDecorView(), R.id.work_details_tv_title).length() > 0);
        details.findViewById(R.id.work_details_help).performClick();

        // nextStarted hands over the intent the click launched, so the help screen gets exactly
        // the extras the details screen put in it.
        WorkHelpActivity help = start(WorkHelpActivity.class, nextStarted());
        GridView grid = (GridView) help.findViewById(R.id.work_help_gridview);
        // getChildCount counts only the cells the grid has laid out, so 2 means the adapter is set
        // and both files are on screen.
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertTrue(visibleTexts(grid).contains("古诗讲解.ppt"));
        assertTrue(visibleTexts(grid).contains("生字表.doc"));
        // Clicks the cell at position 0, which the checks below expect to be the .ppt file.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // The download is expected to land in a familyPlatform folder under external storage,
        // under the file's own name.
        File target = new File(Environment.getExternalStorageDirectory(), "familyPlatform/古诗讲解.ppt");
        WorkHelpDownLoadActivity download = start(WorkHelpDownLoadActivity.class, nextStarted());
        // The finished panel turning visible marks the end of the download, so the checks on the
        // file run only after it.
        await(() -> download.findViewById(R.id.rl_loadover).getVisibility() == View.VISIBLE);
        // The whole 20480 bytes reached disk, and the label shows that size through the app's own
        // formatter, so the test does not depend on its unit format.
        assertEquals(20480, target.length());
        assertEquals(AppUtils.formatFileSize(20480), text(download.getWindow().getDecorView(), R.id.work_help_download_progress_download));

        // Open must launch ACTION_VIEW with the PowerPoint MIME type for the .ppt file.
        download.findViewById(R.id.work_help_download_open).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-powerpoint", view.getType());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        loginAs("13800000001");
        // The file is built by hand and passed as the workhelp extra, skipping the details and
        // help screens.
        FileInfo gone = new FileInfo();
        gone.setName("已删除.doc");
        gone.setType(1);
        gone.setPath(server.baseUrl() + "/files/help/w101/9");
        gone.setSize("100");
        WorkHelpDownLoadActivity download = start(WorkHelpDownLoadActivity.class,
                new Intent(app, WorkHelpDownLoadActivity.class).putExtra("workhelp", gone));
        // The toast text is the only sign of failure the test waits on; the finished panel must
        // then still be hidden.
        await(() -> "下载失败,请重试！".equals(latestToast()));
        assertEquals(View.GONE, download.findViewById(R.id.rl_loadover).getVisibility());
    }
}
