/*
 * Drives the basic profile, avatar, name and ranking screens for logged-in accounts. Each screen
 * is reached from the home me tab through ProfileScreens.tapMeRow, and the test then starts the
 * intent that row produced, so its extras arrive as in the app. Results are checked in the views,
 * in toasts and in the server's account record looked up by uuid. Offline cases set the active
 * network to null, so the screens must fall back to cached data. The avatar tests feed activity
 * results back by hand to walk through pick, capture, crop and upload.
 */
package com.js.family.platform.profile;

import static com.js.family.platform.profile.ProfileScreens.tapMeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.PersonBasicmsgActivity;
import com.js.family.platform.activity.person.PersonRankActivity;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.view.NoEmojiEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The basic profile, the avatar and name changes, and the score and ranking, opened from the me tab. */
public class ProfileTest extends AppTest {

    @Test
    public void emojiPastedOverASelectionIsTakenOut() {
        // Built directly, without any screen, to test the field's filter on its own.
        NoEmojiEditText field = new NoEmojiEditText(app);
        field.setText("张小明");
        field.setSelection(1, 3);
        // Replacing characters 1 to 3 with a surrogate pair (an emoji) is refused as a whole: the
        // text is unchanged and a toast is shown.
        field.getText().replace(1, 3, "\uD83D\uDE00");
        assertEquals("张小明", field.getText().toString());
        assertEquals("不支持输入Emoji表情符号", latestToast());
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts the activity with the intent tapMeRow captured, not a blank one.
     */
    private PersonBasicmsgActivity openBasicmsg(HomeActivity home) throws Exception {
        return start(PersonBasicmsgActivity.class, tapMeRow(home, R.id.fr_person_rl_basicmsg, PersonBasicmsgActivity.class));
    }

    @Test
    public void basicProfileShowsOnlineAndFromCacheOffline() throws Exception {
        loginAs("13800000001");
        PersonBasicmsgActivity basic = openBasicmsg(start(HomeActivity.class));
        assertEquals("张妈妈", text(basic, R.id.basicmsg_tv_name));
        assertEquals("妈妈", text(basic, R.id.basicmsg_tv_relation));
        assertEquals("13800000001", text(basic, R.id.basicmsg_tv_phone));

        // Offline, a new instance still shows the cached name, and tapping the name row gives the
        // request-failed toast instead of an edit dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PersonBasicmsgActivity offline = start(PersonBasicmsgActivity.class);
        assertEquals("张妈妈", text(offline, R.id.basicmsg_tv_name));
        offline.findViewById(R.id.basicmsg_rl_name).performClick();
        assertEquals("请求失败，请稍后重试", latestToast());
    }

    @Test
    public void avatarFromCameraIsCroppedUploadedAndBound() throws Exception {
        // Storage must report as mounted, and the photo cache directory must exist, before the
        // avatar flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(PersonBasicmsgActivity.BASE_DIR, "photo_cache").mkdirs();
        loginAs("13800000001");
        PersonBasicmsgActivity basic = openBasicmsg(start(HomeActivity.class));
        ShadowActivity shadow = shadowOf(basic);

        basic.findViewById(R.id.basicmsg_rl_headimg).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消头像设置", latestToast());

        basic.findViewById(R.id.basicmsg_rl_headimg).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Plays the camera app's part by writing a real 8x8 JPEG to that file.
        File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] jpeg = picture.toByteArray();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
        }
        // The camera returns no data, so the app must read the photo from the file it named; it
        // then starts a crop.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // After the crop succeeds, the upload stores an avatar path ending in a1.jpg, and the
        // image shown is 8 pixels wide, so it is the captured picture.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(() -> "头像上传成功".equals(latestToast()));
        String avatar = server.accountByUuid("u-1001").getString("avatar");
        assertTrue(avatar.endsWith("/files/avatar/a1.jpg"));
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) basic.findViewById(R.id.basicmsg_iv_headimg)).getDrawable();
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void albumPickWithNoFilePathFailsWithoutCrashing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAs("13800000001");
        PersonBasicmsgActivity basic = openBasicmsg(start(HomeActivity.class));
        ShadowActivity shadow = shadowOf(basic);
        // Registers a documents provider for the downloads authority, so the first uri is treated
        // as a document uri whose id is not a file path.
        android.content.pm.ProviderInfo downloads = new android.content.pm.ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new android.content.ComponentName(downloads.packageName, downloads.name),
                new android.content.IntentFilter(android.provider.DocumentsContract.PROVIDER_INTERFACE));
        // Neither uri resolves to a file, and each pick must end in the failure toast without a
        // crash.
        for (String picked : new String[] {"content://com.android.providers.downloads.documents/document/msf:42",
                "content://org.example.files/pictures/a.jpg"}) {
            basic.findViewById(R.id.basicmsg_rl_headimg).performClick();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(picked)));
            assertEquals("设置头像失败", latestToast());
        }
    }

    @Test
    public void newNameIsSavedAndShownInProfileAndMeTab() throws Exception {
        loginAs("13800000001");
        // The controller is kept so the same home can be paused and resumed later.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        PersonBasicmsgActivity basic = openBasicmsg(home);
        assertEquals("张妈妈", AppPrefs.getUserName(app));

        basic.findViewById(R.id.basicmsg_rl_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_edit)).setText(" 张丽 ");
        dialog.findViewById(R.id.dialog_edit_yes).performClick();
        waitFor(() -> "张丽".equals(text(basic, R.id.basicmsg_tv_name)));
        assertEquals("张丽", server.accountByUuid("u-1001").getString("name"));
        assertEquals("张丽", AppPrefs.getUserName(app));

        // Pausing and resuming the home makes the me tab show the new name.
        homeController.pause().resume();
        waitFor(() -> "张丽".equals(text(home, R.id.fr_person_tv_name)));
    }

    @Test
    public void emptyOrEmojiNameIsRefused() throws Exception {
        loginAs("13800000001");
        PersonBasicmsgActivity basic = openBasicmsg(start(HomeActivity.class));
        basic.findViewById(R.id.basicmsg_rl_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit_edit);
        // An empty name and a name with an emoji each get their own toast. No update request is
        // sent, and the server keeps the old name.
        edit.setText("");
        dialog.findViewById(R.id.dialog_edit_yes).performClick();
        assertEquals("请输入姓名，不可以为空", latestToast());
        edit.setText("小明\uD83D\uDE00");
        dialog.findViewById(R.id.dialog_edit_yes).performClick();
        assertEquals("姓名不允许包含表情！", latestToast());
        assertEquals(0, server.hits("/spr/mob/fam/personal/updateName"));
        assertEquals("张妈妈", server.accountByUuid("u-1001").getString("name"));
    }

    @Test
    public void rankShowsChildScoreOrNotBound() throws Exception {
        // The first account has a bound child with 120 points and rank 5.
        loginAs("13800000001");
        PersonRankActivity rank = start(PersonRankActivity.class,
                tapMeRow(start(HomeActivity.class), R.id.fr_person_rl_rank, PersonRankActivity.class));
        assertEquals("张小明", text(rank, R.id.act_rank_tv_childname));
        assertEquals("120", text(rank, R.id.act_rank_tv_credit));
        assertEquals("5", text(rank, R.id.act_rank_tv_ranknum));

        // The second account has no bound child, so the unbound label is shown and the name row is
        // hidden.
        loginAs("13800000002");
        PersonRankActivity none = start(PersonRankActivity.class,
                tapMeRow(start(HomeActivity.class), R.id.fr_person_rl_rank, PersonRankActivity.class));
        assertEquals(View.VISIBLE, none.findViewById(R.id.act_rank_tv_unbind).getVisibility());
        assertEquals(View.INVISIBLE, none.findViewById(R.id.act_rank_rl_name).getVisibility());
    }
}
