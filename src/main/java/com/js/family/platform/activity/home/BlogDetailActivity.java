/*
 * Shows one blog post fetched by the id passed in the launching intent: author, class, title,
 * time, an optional video, an HTML body and a list of attachments. initData reads the intent
 * extras and creates the media player. initViews binds the views and sends the request, so the
 * extras must already be read when it runs. BlogDetailCallback fills the views and, when a video
 * URL is present, hands it to prepareVideo, whose prepared listener enables the video group that
 * onClick toggles between start and pause. After a successful load, finishWithReadResult returns
 * the list position so the caller can mark the entry as read.
 */
package com.js.family.platform.activity.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.WorkHelpDownLoadActivity;
import com.js.family.platform.adapter.BlogFileAdapter;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.Attachment;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.b.a.model.BlogDetail;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.BlogDetailResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.CircleImageView;
import com.js.family.platform.view.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlogDetailActivity extends BaseActivity {

    /**
     * Tappable container around the surface and the play icon. prepareVideo disables it until the
     * player reports it is prepared.
     */
    private RelativeLayout videoGroup;
    private SurfaceView videoView;
    private ImageView playIcon;

    private CircleImageView headImage;
    private TextView nameView, classView, blogTitleView, timeView;
    private WebView webView;
    private NoScrollListView fileListView;

    private String blogId;
    /**
     * Set from the response. A null or empty value hides the video group and skips player setup.
     */
    private String videoUrl;
    /**
     * Read-state text received from the caller and sent back unchanged as the is_read request
     * parameter.
     */
    private String isRead;
    /**
     * Index of this entry in the calling list, 0 when the extra is absent, returned in the result
     * intent.
     */
    private int position;

    /**
     * One player per activity, created in initData and released in onDestroy. prepareVideo resets
     * it before setting a source.
     */
    private MediaPlayer mediaPlayer;
    /**
     * onClick decides between start and pause from this flag alone, so it must follow every tap on
     * the video group.
     */
    private boolean isPlaying = false;

    private TextView backView, titleView;
    /**
     * Replaced by the response's attachment list. The item click listener indexes it by row
     * position, so it must be the same list the adapter shows.
     */
    private ArrayList<Attachment> fileList;
    /**
     * Becomes true only after a 1001 response, and gates whether finishWithReadResult sets a
     * result.
     */
    private boolean dataLoaded = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_blog_detail);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        blogId = intent.getStringExtra("blog_id");
        isRead = intent.getStringExtra("is_read");
        position = intent.getIntExtra("position", 0);
        fileList = new ArrayList<Attachment>();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void initViews() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.activity_blog_detail_ll_root);
        ScreenAdapter.adjustViewTree(rootView);
        backView = (TextView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        headImage = (CircleImageView) findViewById(R.id.act_blog_detail_civ_head_img);
        nameView = (TextView) findViewById(R.id.act_blog_detail_tv_name);
        classView = (TextView) findViewById(R.id.act_blog_detail_tv_class);
        blogTitleView = (TextView) findViewById(R.id.act_blog_detail_blog_title);
        timeView = (TextView) findViewById(R.id.act_blog_detail_blog_time);
        videoGroup = (RelativeLayout) findViewById(R.id.act_blog_detail_video_group);
        videoView = (SurfaceView) findViewById(R.id.act_blog_detail_video);
        playIcon = (ImageView) findViewById(R.id.act_blog_detail_video_img);
        webView = (WebView) findViewById(R.id.act_blog_detail_wv_content);
        fileListView = (NoScrollListView) findViewById(R.id.act_blog_detail_lv_file_list);
        // Keeps the screen awake while the video surface is shown, so the display timeout does not
        // interrupt playback.
        videoView.getHolder().setKeepScreenOn(true);

        titleView.setText("博客列表");

        // The request reads blogId and isRead, which initData fills from the intent.
        requestBlogDetail();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        videoGroup.setOnClickListener(this);

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position maps straight onto fileList, because the adapter is built from
                // that same list in the success callback.
                String fileName = fileList.get(position).getName();
                String filePath = fileList.get(position).getUrl();
                Intent intent = new Intent(BlogDetailActivity.this, WorkHelpDownLoadActivity.class);
                // The attachment's name and URL are wrapped in a FileInfo with a fixed type and
                // passed to the download screen under the workhelp extra.
                FileInfo info = new FileInfo();
                info.setName(fileName);
                info.setType(7);
                info.setPath(filePath);
                intent.putExtra("workhelp", info);
                // Clear-top together with single-top reuses a download screen already on the task
                // stack instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setupUi() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same result logic as the action bar back button.
        finishWithReadResult();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_blog_detail_video_group:
                // Pausing shows the play icon again and starting hides it. Taps only arrive once
                // the group is enabled, which prepareVideo delays until the player is prepared.
                if (isPlaying) {
                    isPlaying = false;
                    mediaPlayer.pause();
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setBackgroundResource(R.drawable.icon_blog_detail_play);
                } else {
                    isPlaying = true;
                    mediaPlayer.start();
                    playIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.actionbar_back:
                finishWithReadResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Stops and frees the native player when the screen is destroyed.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Pauses playback whenever the screen leaves the foreground.
            mediaPlayer.pause();
        }
    }

    /**
     * Posts the server uuid, blog id and read state to the getBlogDetail path under the stored
     * server URL. The loading dialog shown here is dismissed in both callback methods.
     */
    private void requestBlogDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", AppPrefs.getServerUuid(BlogDetailActivity.this));
        params.put("blog_id", blogId);
        params.put("is_read", isRead);

        String url = AppPrefs.getServerUrl(BlogDetailActivity.this) + "/spr/mob/fam/personal/getBlogDetail";
        LoadingDialog.show(this);
        HttpHelper.post(url, params, 33, this, new BlogDetailCallback());
    }

    private void prepareVideo() {
        try {
            // reset returns the player to its idle state, so setDataSource is accepted even if the
            // player was used before.
            mediaPlayer.reset();
            mediaPlayer.setDisplay(videoView.getHolder());

            mediaPlayer.setDataSource(videoUrl);

            // Prepared off the UI thread; the video group takes taps once the video is ready.
            videoGroup.setEnabled(false);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoGroup.setEnabled(true);
                }
            });
            // prepareAsync returns at once. The onPrepared listener set above re-enables the group
            // later.
            mediaPlayer.prepareAsync();

            // When playback completes, the play icon is shown again with the play image.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setImageResource(R.drawable.icon_blog_detail_play);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void finishWithReadResult() {
        // Only a post that loaded counts as read. Otherwise the activity finishes with no result
        // set, and the caller's RESULT_OK check ignores it.
        if (dataLoaded) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Fills the screen from a BlogDetailResponse. Result code 1001 is the only success case. Any
     * other code, a null value or another object type shows the generic error toast.
     */
    class BlogDetailCallback implements HttpHelper.ResultCallback {

        @Override
        public void onSuccess(Object data, ServerInfo serverInfo) {
            if (null != data && data instanceof BlogDetailResponse) {
                BlogDetailResponse result = (BlogDetailResponse) data;
                int resultCode = result.getResultCode();
                switch (resultCode) {
                    case 1001:
                        dataLoaded = true;
                        BlogDetail blogDetail = result.getBlogDetail();
                        String createTime = blogDetail.getTime();
                        // A missing time hides its view. Otherwise the time is reformatted with
                        // DateFormats.formatDateWithYear before it is shown.
                        if (AppUtils.isNullOrEmpty(createTime)) {
                            timeView.setVisibility(View.GONE);
                        } else {
                            timeView.setVisibility(View.VISIBLE);
                            createTime = DateFormats.formatDateWithYear(createTime);
                            timeView.setText(createTime);
                        }

                        String blogTitle = blogDetail.getTitle();
                        // Empty titles and author names fall back to fixed placeholder text, so
                        // these views are never blank.
                        if (AppUtils.isNullOrEmpty(blogTitle)) {
                            blogTitle = "博客详情";
                        }
                        blogTitleView.setText(blogTitle);

                        String authorName = blogDetail.getAuthor();
                        if (AppUtils.isNullOrEmpty(authorName)) {
                            authorName = "博文作者";
                        }
                        nameView.setText(authorName);

                        String className = blogDetail.getClassName();
                        if (AppUtils.isNullOrEmpty(className)) {
                            classView.setVisibility(View.GONE);
                        } else {
                            classView.setVisibility(View.VISIBLE);
                            // The class name is wrapped in parentheses, so a class name of 3A
                            // displays as (3A).
                            className = "(" + className + ")";
                            classView.setText(className);
                        }

                        // The avatar loads through the shared image loader, with the small head
                        // image as placeholder.
                        AppUtils.displayImage(blogDetail.getAuthorAvatar(), headImage, imageLoader, R.drawable.me_toux_small);
                        videoUrl = blogDetail.getVideoUrl();

                        if (AppUtils.isNullOrEmpty(videoUrl)) {
                            videoGroup.setVisibility(View.GONE);
                        } else {
                            videoGroup.setVisibility(View.VISIBLE);
                            prepareVideo();
                        }

                        String content = blogDetail.getContent();
                        if (AppUtils.isNullOrEmpty(content)) {
                            webView.setVisibility(View.GONE);
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            // JavaScript is enabled so the scripts referenced by the wrapper page
                            // can run.
                            webView.getSettings().setJavaScriptEnabled(true);

                            // The server's body HTML is inserted unchanged between a fixed head
                            // section and the closing tags.
                            String srcStr = "<html lang=\"zh-cn\">\n" +
                                    "<head>\n" +
                                    "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                                    "    <title></title>\n" +
                                    "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                                    "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                                    "    <script src=\"js/jquery.min.js\"></script>\n" +
                                    "    <script src=\"js/stuque.js\"></script>\n" +
                                    "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                                    "</head>\n" +
                                    "<body>" +
                                    content +
                                    "</body>\n" +
                                    "</html>";
                            webView.loadDataWithBaseURL("file:///android_asset/english/", srcStr, "text/html", "utf-8", null);
                        }

                        // Replaces fileList, so the click listener and the adapter read the same
                        // list.
                        fileList = blogDetail.getAttachments();
                        BlogFileAdapter adapter = new BlogFileAdapter(BlogDetailActivity.this, fileList);
                        fileListView.setAdapter(adapter);
                        break;
                    default:
                        ToastUtils.showError(BlogDetailActivity.this);
                        break;
                }
            } else {
                ToastUtils.showError(BlogDetailActivity.this);
            }
            // The dialog is dismissed on every path through onSuccess, including the error toasts.
            LoadingDialog.dismiss();
        }

        @Override
        public void onError() {
            // A failed request only closes the dialog. No toast is shown, and dataLoaded stays
            // false.
            LoadingDialog.dismiss();
        }
    }
}
