/*
 * Tests for the spoken homework screen: units in an expandable list with each sentence's score,
 * and play-through of the child's recordings under ShadowMediaPlayer. open logs in and registers a
 * create listener so that every MediaPlayer the screen makes is collected. It opens the screen
 * offline, then refreshes online and waits for six rows. serveRecordings then registers media info
 * for each recording that the server answers. playing finds the player that is STARTED on a
 * sentence's URL, and play clicks a row's button and advances the clock. The tests advance the
 * clock to drive the screen from one recording to the next.
 */
package com.js.family.platform.work;

import static com.js.family.platform.work.AnswerResultTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.SpokenWorkDetailsActivity;
import com.js.family.platform.b.a.model.SpokenRecording;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Spoken homework (code 21): units with each sentence's score, and the child's recordings played. */
public class SpokenWorkTest extends AppTest {

    /**
     * Collects every player the screen creates, including finished ones, which is why playing also
     * checks the state.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Set by open; playing, play and serveRecordings all need open to have run first.
     */
    private ExpandableListView list;

    private SpokenWorkDetailsActivity open() throws Exception {
        loginAs("13800000001");
        // The listener is registered before the screen starts, so no player created by the screen
        // is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(app, SpokenWorkDetailsActivity.class).putExtra("subject_name", "单词跟读")
                .putExtra("subject_id", "sp1031").putExtra("workId", "w103").putExtra("score", "60");
        // opened offline, it asks for the units once the network is back
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SpokenWorkDetailsActivity screen = start(SpokenWorkDetailsActivity.class, intent);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Refreshing after the network is back sends the units request.
        screen.onRefresh();
        list = (ExpandableListView) screen.findViewById(R.id.work_spoken_details_expandablelistview);
        // Six visible rows, group rows and sentence rows counted together.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() == 6);
        // Media info can only be registered once the adapter exists, because the URLs come from
        // its items.
        serveRecordings();
        return screen;
    }

    /** The host's media player fetches each recording: what the stand-in serves becomes playable media. */
    private void serveRecordings() throws Exception {
        ExpandableListAdapter units = list.getExpandableListAdapter();
        for (int g = 0; g < units.getGroupCount(); g++) {
            for (int c = 0; c < units.getChildrenCount(g); c++) {
                String url = ((SpokenRecording) units.getChild(g, c)).getAudioPath();
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                // A recording that is not answered with 200 gets no media info registered, which
                // leaves it unplayable for the missing-recording case.
                if (http.getResponseCode() == 200) {
                    try (InputStream in = http.getInputStream()) {
                        // The duration comes from the body length, e.g. a 7244-byte body gives
                        // (7244 - 44) / 8 = 900.
                        int ms = (in.readAllBytes().length - 44) / 8;
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
                    }
                }
            }
        }
    }

    /** The player that plays this sentence's recording now, or null. */
    private MediaPlayer playing(int group, int child) {
        String url = ((SpokenRecording) list.getExpandableListAdapter().getChild(group, child)).getAudioPath();
        for (MediaPlayer p : players) {
            ShadowMediaPlayer shadow = shadowOf(p);
            // Matching both the data source and the STARTED state skips earlier players of the
            // same recording that have already finished.
            if (DataSource.toDataSource(url).equals(shadow.getDataSource()) && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return p;
            }
        }
        return null;
    }

    private View play(int flatPosition) {
        // getChildAt takes a visible row index, so flat positions count group rows and sentence
        // rows alike.
        View button = list.getChildAt(flatPosition).findViewById(R.id.work_spoken_details_expandable_group_suona);
        button.performClick();
        // Advancing right after the click lets the screen start the first player before the caller
        // checks it.
        advance(10);
        return button;
    }

    @Test
    public void unitsShowScoresAndPlayThroughPlaysEachRecordingInTurn() throws Exception {
        SpokenWorkDetailsActivity screen = open();
        assertEquals("单词跟读（2组）", text(screen.getWindow().getDecorView(), R.id.work_spoken_details_number));
        assertEquals("60", text(screen.getWindow().getDecorView(), R.id.work_spoken_details_which_total_score));
        assertEquals(List.of("Unit 3 Part A", "85"), visibleTexts(list.getChildAt(0)));
        assertEquals(List.of("cat 猫", "90"), visibleTexts(list.getChildAt(1)));
        assertEquals(List.of("fish 鱼", "0"), visibleTexts(list.getChildAt(5)));

        play(0);
        assertTrue(playing(0, 0) != null);
        // While a unit plays, its button's background is created from the stop drawable.
        assertEquals(R.drawable.stop, shadowOf(list.getChildAt(0).findViewById(R.id.work_spoken_details_expandable_group_suona).getBackground()).getCreatedFromResId());
        // Advancing 800 finishes the first recording, and the screen moves on to the next one in
        // the unit.
        advance(800);
        assertTrue(playing(0, 0) == null);
        assertTrue(playing(0, 1) != null);
        advance(900);
        assertTrue(playing(0, 1) == null);
        // Once the unit's last recording ends, the button goes back to the play drawable.
        assertEquals(R.drawable.play, shadowOf(list.getChildAt(0).findViewById(R.id.work_spoken_details_expandable_group_suona).getBackground()).getCreatedFromResId());
    }

    private static long timers() {
        // java.util.Timer threads are named "Timer-" plus a number, so this counts the live timers
        // in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void pausingAndResumingKeepsOneProgressTimer() throws Exception {
        open();
        // The baseline is taken before playing, because open and earlier tests may leave timers
        // running.
        long before = timers();
        View button = play(0);
        // Pauses, and the second click resumes; the resume must not add another progress timer.
        button.performClick();
        button.performClick();
        assertTrue(playing(0, 0) != null);
        // the timeout timer and one progress timer
        waitFor(() -> timers() <= before + 2);
    }

    @Test
    public void playingAnotherUnitStopsTheFirstAndAMissingRecordingIsReported() throws Exception {
        open();
        play(0);
        advance(800);
        assertTrue(playing(0, 1) != null);
        // Flat row 3 is the second unit's group row, after unit one's group row and its two
        // sentences.
        play(3);
        assertTrue(playing(0, 1) == null);
        assertTrue(playing(1, 0) != null);
        // The second unit's next recording has no media info, so moving on to it raises the
        // not-found toast and nothing plays.
        advance(700);
        assertEquals("文件不存在或已删除！", latestToast());
        assertTrue(playing(1, 1) == null);
    }

    @Test
    public void aUnitStartedAfterATypeSwitchPlaysFromItsFirstRecording() throws Exception {
        SpokenWorkDetailsActivity screen = open();
        play(0);
        advance(800);
        assertTrue(playing(0, 1) != null);
        screen.findViewById(R.id.work_spoken_details_which).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // An ACTION_OUTSIDE touch on the popup's root closes it, which must restore the window's
        // alpha.
        popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);

        screen.findViewById(R.id.work_spoken_details_which).performClick();
        ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Picking the second type reloads the list, which then has only two rows.
        types.performItemClick(types.getChildAt(1), 1, 0);
        waitFor(() -> list.getChildCount() == 2);
        // The new type brings new recordings, so their media info is registered again.
        serveRecordings();
        play(0);
        // The new unit has to start from its first recording, not from the second one left over
        // from before the switch.
        assertTrue(playing(0, 0) != null);
    }
}
