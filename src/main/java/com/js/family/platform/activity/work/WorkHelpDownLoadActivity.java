/*
 * Downloads the help file described by the FileInfo passed in the "workhelp" extra into a
 * "familyPlatform" folder on external storage, then lets the user open it or download it again.
 * The file's path is used as the download URL, and it is also the key under which FileStateStore
 * records that the download finished. On a later visit that flag skips the network and shows the
 * done panel straight away. A toggle button starts and stops the transfer, and its Boolean view
 * tag holds whether a download is running. The xUtils callbacks drive the progress bar and text,
 * and on success or failure they reset the toggle.
 */
package com.js.family.platform.activity.work;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.FileOpener;
import com.js.family.platform.util.FileStateStore;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * 作业帮助下载界面
 */
public class WorkHelpDownLoadActivity extends BaseActivity{
	/** 获取传过来的参数*/
	private FileInfo workHelpInfo;
	/** 文件名称 */
	private String fileName;
	/** 文件类型 */
	private int fileType;
	/**
	 * Raw size string from the server; onCreate parses it into totalSize, and Integer.parseInt
	 * throws NumberFormatException if it is not a plain integer.
	 */
	private String fileSizeText;
	/** 文件路径 */
	private String filePath;
	/**
	 * Stays 0 when no size text came, so the progress bar starts with max 0 until onLoading
	 * supplies the real total.
	 */
	private int totalSize;

	private File downloadDir;

	/**
	 * Target of the download and the file handed to FileOpener; it is set only after
	 * resolveDownloadFile accepts the name.
	 */
	private File downloadFile;
	/**
	 * Null until startDownload runs once; stopDownload cancels only the most recent request.
	 */
	private HttpHandler<File> downloadHandle;
	
	private RelativeLayout rootLayout;
	private RelativeLayout titleLayout;
	private TextView backButton;
	private TextView titleText;

	private ImageView fileIcon;
	private TextView fileNameText;

	private RelativeLayout progressGroup;
	private TextView progressText;
	private ProgressBar progressBar;
	private ImageView toggleButton;

	private RelativeLayout downloadDoneLayout;
	private TextView openButton;
	private TextView seeOnlineButton;
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_work_help_download);
	}

	@Override
	public void initData() {
		workHelpInfo = (FileInfo) getIntent().getSerializableExtra("workhelp");
		Logger.logWithTag("workHelpInfo", workHelpInfo.toString());
		fileName = workHelpInfo.getName();
		fileType = workHelpInfo.getType();
		fileSizeText = workHelpInfo.getSize();
		filePath = workHelpInfo.getPath();
		Logger.logWithTag("strFilePath", "strFilePath-->" + filePath);
	}

	@Override
	public void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.work_help_download_ll_root);
		ScreenAdapter.adjustViewTree(rootLayout);

		titleLayout = (RelativeLayout) findViewById(R.id.work_help_download_title);
		backButton = (TextView) findViewById(R.id.actionbar_back);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		backButton.setOnClickListener(this);

		fileIcon = (ImageView) findViewById(R.id.work_help_download_img);
		fileNameText = (TextView) findViewById(R.id.work_help_download_name);
		progressText = (TextView) findViewById(R.id.work_help_download_progress_download);
		progressGroup = (RelativeLayout) findViewById(R.id.work_help_download_progress_group);
		progressBar = (ProgressBar) findViewById(R.id.work_help_download_progressbar);
		toggleButton = (ImageView) findViewById(R.id.progressbar_start);
		toggleButton.setOnClickListener(this);
		// Tag true means a download is running or about to run; onClick reads it to choose between
		// stopping and starting.
		toggleButton.setTag(true);
		downloadDoneLayout = (RelativeLayout) findViewById(R.id.rl_loadover);
		openButton = (TextView) findViewById(R.id.work_help_download_open);
		seeOnlineButton = (TextView) findViewById(R.id.work_help_download_see_online);
		openButton.setOnClickListener(this);
		seeOnlineButton.setOnClickListener(this);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void setupUi() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回按钮
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.progressbar_start:
			// A tag of false means idle, so the tap starts a download; true cancels the current
			// one.
			if ((Boolean)toggleButton.getTag()==false) {
				startDownload();
			}else {
				stopDownload();
			}
			break;
		case R.id.work_help_download_open:
			// Any failure to open, such as no app handling the file type, becomes a toast instead
			// of a crash.
			try {
				FileOpener.open(WorkHelpDownLoadActivity.this, downloadFile.toString());
			} catch (Exception e) {
				ToastUtils.show(WorkHelpDownLoadActivity.this, "没有可以打开的软件,或文件已损坏");
				e.printStackTrace();
			}
			break;
		case R.id.work_help_download_see_online:
			// Downloads the file again: the label is reset to zero of the total and the progress
			// group is shown before the request starts.
			progressText.setText("0k/" + AppUtils.formatFileSize(totalSize));
			progressGroup.setVisibility(View.VISIBLE);
			downloadDoneLayout.setVisibility(View.GONE);
			startDownload();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields and views read below are assigned in initData and initViews, which must
		// already have run by this point.
		super.onCreate(savedInstanceState);
		Logger.logWithTag("strFilePath", filePath);
		if (!TextUtils.isEmpty(fileName)) {
			titleText.setText(fileName);
			fileNameText.setText(fileName);
		} else {
			titleText.setText("作业帮助");
			fileNameText.setText("作业帮助");
		}

		// Each type code from 1 to 7 picks its own large icon; any other code falls back to the
		// same icon as 7.
		switch (fileType) {
		case 1:
			fileIcon.setBackgroundResource(R.drawable.word_large);
			break;
		case 2:
			fileIcon.setBackgroundResource(R.drawable.ppt_large);
			break;
		case 3:
			fileIcon.setBackgroundResource(R.drawable.exl_large);
			break;
		case 4:
			fileIcon.setBackgroundResource(R.drawable.pdf_large);
			break;
		case 5:
			fileIcon.setBackgroundResource(R.drawable.vid_large);
			break;
		case 6:
			fileIcon.setBackgroundResource(R.drawable.pic_large);
			break;
		case 7:
			fileIcon.setBackgroundResource(R.drawable.oth_large);
			break;

		default:
			fileIcon.setBackgroundResource(R.drawable.oth_large);
			break;
		}

		if (!TextUtils.isEmpty(fileSizeText)) {
			// The size is read as a byte count; for example "2048" sets totalSize to 2048 and the
			// label shows AppUtils.formatFileSize(2048).
			totalSize = Integer.parseInt(fileSizeText);
			progressText
					.setText(AppUtils.formatFileSize(totalSize));
			progressText.setVisibility(View.VISIBLE);
		} else {
			progressText.setVisibility(View.GONE);
		}

		// Only a first guess at the bar's range; each onLoading call replaces it with the total
		// the server reports.
		progressBar.setMax(totalSize);

		// The mkdirs result is only logged, so a failure here shows up later as a failed file
		// creation or download.
		downloadDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "familyPlatform");
		if (!downloadDir.exists()) {
			Boolean created = downloadDir.mkdirs();
			Logger.logWithTag("makeOver", "makeOver:" + created);
		}
		try {
			// A name that would escape the folder makes resolveDownloadFile throw; the user then
			// sees the failure toast and the screen closes before any view setup that follows.
			downloadFile = resolveDownloadFile(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			showDownloadFailed();
			finish();
			return;
		}
		// Creates an empty target file. If createNewFile throws, created stays null and the log
		// shows "makeOver:null".
		if (!downloadFile.exists()) {
			Boolean created = null;
			try {
				created = downloadFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.logWithTag("makeOver", "makeOver:" + created);
		}
		// The flag is keyed by the download path, so two entries with the same path share one
		// downloaded state.
		if (FileStateStore.getFileBoolean(WorkHelpDownLoadActivity.this, filePath)) {
			progressText.setText(AppUtils.formatFileSize(totalSize));
			showDownloadDone();
		} else {
			progressText.setText("0k/" + AppUtils.formatFileSize(totalSize));
			// 自动下载
			Logger.logWithTag("download", "*****autoStart");
			startDownload();
		}
	}

	/**
	 * Both paths are made canonical before comparing, so ".." parts and links are resolved first.
	 * With the folder at /sdcard/familyPlatform, the name "a.doc" gives
	 * /sdcard/familyPlatform/a.doc and passes, while "../b" gives /sdcard/b and is rejected. The
	 * trailing separator on base also rejects a sibling folder such as /sdcard/familyPlatformX.
	 */
	private File resolveDownloadFile(String name) throws IOException {
		File file = new File(downloadDir.toString(), name);
		String base = downloadDir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Swaps the progress group for the open and see-online panel, puts the toggle back in its idle
	 * state and stores the downloaded flag read by onCreate next time.
	 */
	private void showDownloadDone() {
		progressGroup.setVisibility(View.GONE);
		downloadDoneLayout.setVisibility(View.VISIBLE);
		toggleButton.setTag(false);
		toggleButton.setBackgroundResource(R.drawable.download_start_btn);
		progressText.setText(AppUtils.formatFileSize(totalSize));
		FileStateStore.setFileBoolean(WorkHelpDownLoadActivity.this, filePath, true);

	}

	/**
	 * The progress group stays visible, so tapping the toggle again retries.
	 */
	private void showDownloadFailed() {
		Toast.makeText(getApplicationContext(), "下载失败,请重试！", Toast.LENGTH_SHORT).show();
		toggleButton.setTag(false);
		toggleButton.setBackgroundResource(R.drawable.download_start_btn);
	}

	/**
	 * Does nothing but show a toast when external storage is not mounted. Each call builds a new
	 * HttpUtils and replaces downloadHandle.
	 */
	private void startDownload() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			HttpUtils downloader=new HttpUtils();
			downloader.configRequestThreadPoolSize(5);
			// Per the xUtils download signature, the first flag turns on resuming into the
			// existing target file and the second turns off renaming from the server's file name.
			downloadHandle=downloader.download(filePath, downloadFile.toString(), true, false, new RequestCallBack<File>() {
				@Override
				public void onStart() {
				
					super.onStart();
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					
					// The bar takes ints, so byte counts are narrowed. Its max is reset from total
					// on every update; for example, total 4096 and current 1024 fill a quarter of
					// the bar.
					int cur = (int) current;
					progressBar.setMax((int) total);
					progressBar.setProgress(cur);
					Logger.logWithTag("onLoading", "current:"
							+ AppUtils.formatFileSize(cur) + " total:"
							+ AppUtils.formatFileSize(total));
					progressText.setText(AppUtils.formatFileSize(cur)
							+ "/" + AppUtils.formatFileSize(total));
				}

				@Override
				public void onFailure(HttpException exception, String error) {
					Logger.logWithTag("HttpException",
							"HttpException:" + exception);
					showDownloadFailed();
				}

				@Override
				public void onSuccess(ResponseInfo<File> fileResult) {
					showDownloadDone();
				}
			});
			// Set right after the request is queued so the next tap cancels it; when storage is
			// missing the tag is left unchanged.
			toggleButton.setTag(true);
			toggleButton.setBackgroundResource(R.drawable.download_stop_btn);

		} else {
			Toast.makeText(getApplicationContext(), "SD卡不存在,无法下载", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Cancels only if a request was ever started, then shows the start icon again.
	 */
	private void stopDownload() {
		if (downloadHandle != null) {
			downloadHandle.cancel();
		}
		toggleButton.setTag(false);
		toggleButton.setBackgroundResource(R.drawable.download_start_btn);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the transfer so its callbacks stop touching the views of a finished activity.
		stopDownload();
	}
}
