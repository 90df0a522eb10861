/*
 * Shows one recommended book fetched by the id from the launching intent: recommender, class,
 * title, time, cover image and text. initData reads the book_id, is_read and read_position extras.
 * initViews binds the views and sends the request. ReadDetailCallback fills the views and, on
 * result code 1001, sets hasChanged. Leaving through the action bar or the system back key returns
 * read_position with RESULT_OK only after such a load.
 */
package com.js.family.platform.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.BookDetail;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.BookDetailResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class ReadDetailActivity extends BaseActivity {

    private CircleImageView headImage;
    private TextView nameView, classView, bookTitleView, timeView, contentView;
    private ImageView bookImage;

    private String bookId;
    /**
     * Read-state text from the caller, sent unchanged as the is_read request parameter.
     */
    private String isRead;
    /**
     * Index of this entry in the calling list, 0 when the extra is absent, returned in the result
     * intent.
     */
    private int readPosition;
    /**
     * Set only by a successful load, and checked when the screen is left.
     */
    private boolean hasChanged = false;

    private TextView backView, titleView;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_read_detail);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("book_id");
        isRead = intent.getStringExtra("is_read");
        readPosition = intent.getIntExtra("read_position", 0);
    }

    @Override
    public void initViews() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.activity_read_detail_ll_root);
        ScreenAdapter.adjustViewTree(rootView);
        backView = (TextView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        headImage = (CircleImageView) findViewById(R.id.act_read_detail_civ_head_img);
        nameView = (TextView) findViewById(R.id.act_read_detail_tv_name);
        classView = (TextView) findViewById(R.id.act_read_detail_tv_class);
        bookTitleView = (TextView) findViewById(R.id.act_read_detail_tv_book_title);
        timeView = (TextView) findViewById(R.id.act_read_detail_tv_book_time);
        bookImage = (ImageView) findViewById(R.id.act_read_detail_iv_book_img);
        contentView = (TextView) findViewById(R.id.act_read_detail_tv_book_content);

        titleView.setText("品读悦享详情");
        // The request reads bookId and isRead, which initData fills from the intent.
        requestBookDetail();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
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
        // The back key reuses onClick with the back view, so both exits share the same result
        // logic.
        onClick(backView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionbar_back:
                // Without a successful load no result is set, and the activity simply finishes.
                if (hasChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("read_position", readPosition);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the server uuid, book id and read state to the getBookDetail path under the stored
     * server URL. The dialog shown here is closed in both callback methods.
     */
    private void requestBookDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", AppPrefs.getServerUuid(ReadDetailActivity.this));
        params.put("book_id", bookId);
        params.put("is_read", isRead);

        String url = AppPrefs.getServerUrl(ReadDetailActivity.this) + "/spr/mob/fam/personal/getBookDetail";
        LoadingDialog.show(this);
        HttpHelper.post(url, params, 35, this, new ReadDetailCallback());
    }

    class ReadDetailCallback implements HttpHelper.ResultCallback {
        public ReadDetailCallback() {

        }

        @Override
        public void onSuccess(Object data, ServerInfo serverInfo) {
            // Result code 1001 is the only success case. Any other code, a null value or another
            // object type shows the generic error toast.
            if (null != data && data instanceof BookDetailResponse) {
                BookDetailResponse result = (BookDetailResponse) data;
                int resultCode = result.getResultCode();

                switch (resultCode) {
                    case 1001:
                        hasChanged = true;
                        BookDetail bookDetail = result.getBookDetail();
                        String createTime = bookDetail.getTime();
                        // A missing time hides its view. Otherwise the time is reformatted with
                        // DateFormats.formatDateWithYear.
                        if (AppUtils.isNullOrEmpty(createTime)) {
                            timeView.setVisibility(View.GONE);
                        } else {
                            timeView.setVisibility(View.VISIBLE);
                            createTime = DateFormats.formatDateWithYear(createTime);
                            timeView.setText(createTime);
                        }

                        // The book's name serves as the title, with a fixed placeholder when it is
                        // empty. The recommender's name gets the same treatment below.
                        String bookTitle = bookDetail.getName();
                        if (AppUtils.isNullOrEmpty(bookTitle)) {
                            bookTitle = "品读悦享详情";
                        }
                        bookTitleView.setText(bookTitle);

                        String authorName = bookDetail.getAuthor();
                        if (AppUtils.isNullOrEmpty(authorName)) {
                            authorName = "推荐者";
                        }
                        nameView.setText(authorName);

                        String className = bookDetail.getClassName();
                        if (AppUtils.isNullOrEmpty(className)) {
                            classView.setVisibility(View.GONE);
                        } else {
                            classView.setVisibility(View.VISIBLE);
                            // The class name is wrapped in parentheses, so a class name of 3A
                            // displays as (3A).
                            className = "(" + className + ")";
                            classView.setText(className);
                        }

                        AppUtils.displayImage(bookDetail.getAuthorAvatar(), headImage, imageLoader, R.drawable.me_toux_small);

                        String coverUrl = bookDetail.getCoverUrl();
                        // With no cover URL the image is hidden. Otherwise it loads with the
                        // default book image as placeholder.
                        if (AppUtils.isNullOrEmpty(coverUrl)) {
                            bookImage.setVisibility(View.GONE);
                        } else {
                            bookImage.setVisibility(View.VISIBLE);
                            AppUtils.displayImage(coverUrl, bookImage, imageLoader, R.drawable.book_img_default);
                        }

                        String content = bookDetail.getContent();
                        // Null or empty content sets an empty string, so setText never receives
                        // null.
                        if (AppUtils.isNullOrEmpty(content)) {
                            contentView.setText("");
                        } else {
                            contentView.setText(content);
                        }
                        break;
                    default:
                        ToastUtils.showError(ReadDetailActivity.this);
                        break;
                }
            } else {
                ToastUtils.showError(ReadDetailActivity.this);
            }
            LoadingDialog.dismiss();
        }

        @Override
        public void onError() {
            // A failed request only closes the dialog. hasChanged stays false, so leaving the
            // screen returns no result.
            LoadingDialog.dismiss();
        }
    }
}
