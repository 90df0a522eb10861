/*
 * Shows the user's profile (avatar, name, relation, phone) and lets the user change the avatar or
 * the name. onCreate fills the views from the intent's PersonalProfile when a connection is
 * available, otherwise from the cached personal-centre response, then prepares two photo files. An
 * avatar change runs through activity results: camera 10 then crop 30, document picker 50 then
 * crop 40, or the pre-KitKat gallery crop 20. Each of these ends by uploading the cropped file,
 * binding the returned id, and only then showing the bitmap. Renaming uses a dialog whose buttons
 * route back into onClick, and a POST whose callback updates the view and the stored name.
 */
package com.js.family.platform.activity.person;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.http.ConnectionChecker;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.b.a.result.AvatarResponse;
import com.js.family.platform.b.a.result.PlainResponse;
import com.js.family.platform.b.a.result.AvatarBindingResponse;
import com.js.family.platform.b.a.result.UserProfileResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class PersonBasicmsgActivity extends BaseActivity {
	
	/**
	 * Root folder on shared external storage; PHOTO_CACHE_DIR below it holds the camera output and
	 * crop output files made by prepareFaceImageFiles.
	 */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() +"/familyplatform/";
	private static final String PHOTO_CACHE_DIR = BASE_DIR + "photo_cache/";
	
	private RelativeLayout rootLayout;
	private RelativeLayout titleLayout;
	private RelativeLayout headImgLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout relationLayout;
	private RelativeLayout phoneLayout;
	private TextView backButton;
	
	private CircleImageView headImageView;
	private TextView titleView;
	private TextView nameView;
	private TextView relationView;
	private TextView phoneView;

	private AlertDialog editDialog;
	private EditText nameEditText;
	/**
	 * Set to true after a successful avatar upload or name update, and to false after a response
	 * that rejects one.
	 */
	private boolean profileChanged = false;
	
	private String picturePath = null;
	/**
	 * Camera capture target, which the crop of request 30 overwrites in place; it stays null when
	 * external storage was not mounted in prepareFaceImageFiles.
	 */
	File faceImageFile = null;
	/**
	 * Crop output for both the document-picker path (request 40) and the pre-KitKat gallery path
	 * (request 20).
	 */
	File tmpFaceImageFile=null;
	private PersonalProfile personMsg;
	/**
	 * Decides in chooseAvatarSource whether the document picker or the legacy gallery intent is
	 * used.
	 */
	final boolean isKitKatOrLater=	(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
	
	/**
	 * Turns a picked image URI into a file path so it can be handed to the crop activity as a file
	 * URI, and returns null for any case not matched. Document ids are split on their colon, so an
	 * external-storage id such as "primary:DCIM/a.jpg" becomes the storage root plus
	 * "/DCIM/a.jpg", while a non-primary volume yields null. Plain content URIs are looked up
	 * through getDataColumn, except the photos provider, whose last path segment is returned as
	 * is; file URIs return their own path.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePathFromUri(Context context, Uri uri){
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)){
            if (isExternalStorageDocument(uri)){
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)){
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }else if (isDownloadsDocument(uri)){
                String id = DocumentsContract.getDocumentId(uri);
                // Only a numeric downloads document id is looked up; any other id (newer versions
                // give "raw:..." or "msf:...") leaves the path null.
                if (id.matches("\\d+")){
                    Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                    filePath = getDataColumn(context, contentUri, null, null);
                }
            }else if (isMediaDocument(uri)){
                String docId = DocumentsContract.getDocumentId(uri);
                // A media id such as "image:42" selects the images table and queries the row whose
                // _id is 42.
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)){
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if ("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if ("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[] { split[1] };
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme())){
            if (isGooglePhotosUri(uri)){
                filePath = uri.getLastPathSegment();
            }
            else {
                filePath = getDataColumn(context, uri, null, null);
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())){
            filePath = uri.getPath();
        }
        return filePath;
    }
	
	/**
	 * Reads the DATA column of the first row matching the query, or returns null when the provider
	 * gives no cursor or no rows. The finally block closes the cursor on every path, including the
	 * early returns.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.Images.Media.DATA;
		String[] projection = {column};
		try{
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,null);
			if(cursor == null)
				return null;
			if(cursor.moveToFirst()){
				int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
            return null;
		} finally{
			if (cursor != null){
				cursor.close();
			}
		}
	}
	
	private void setHeadImage(Bitmap bitmap) {
		headImageView.setImageBitmap(bitmap);
	}

	/**
	 * Shows the loading dialog that BindAvatarCallback or the error branches of
	 * UploadAvatarCallback later dismiss, then sends the file as the multipart part "avatar". The
	 * bitmap is carried in the callback so that it is displayed only after binding.
	 */
	private void uploadAvatar(File avatarFile, Bitmap bitmap) {
		LoadingDialog.show(this);
		String uploadUrl = AppUrls.baseUrl + "/spr/mob/fam/personal/uploadAvatar";
		Map<String, File> files = new HashMap<String, File>();
		files.put("avatar", avatarFile);
		Log.e("strUrl",uploadUrl);
		HttpHelper.upload(uploadUrl, null, files, 10, this, new UploadAvatarCallback(bitmap));
	}

	/**
	 * Second server step: attaches the uploaded avatar id to the user's uuid. A null id sends
	 * nothing.
	 */
	private void bindAvatar(String avatarId, Bitmap bitmap) {
		if(avatarId != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uuid", AppPrefs.getUuid(this));
			params.put("avatar_id", avatarId);
			String bindingUrl = AppUrls.baseUrl + "/spr/mob/fam/personal/bindingAvatar";
			Log.e("bindAvatar",bindingUrl+"?avatar_id="+avatarId);
			HttpHelper.post(bindingUrl, params, 11, this, new BindAvatarCallback(bitmap));
		}
	}
	
	/**
	 * First-step callback. Result code 1001 passes the returned avatar id to bindAvatar and leaves
	 * the loading dialog open for that request; any other code, or any other response type,
	 * dismisses the dialog and shows a toast.
	 */
	class UploadAvatarCallback implements HttpHelper.ResultCallback {
		
		private Bitmap avatarBitmap;
		
		public UploadAvatarCallback(Bitmap avatarBitmap) {
			this.avatarBitmap = avatarBitmap;
		}

		@Override
		public void onError() {
			Log.e("onError", "onError");
		}

		@Override
		public void onSuccess(Object obj, ServerInfo serverInfo) {
			AvatarResponse result = (AvatarResponse)obj;
			if(obj != null && obj instanceof AvatarResponse) {
				if(result.getResultCode() == 1001) {
					String avatarId = result.getAvatarId();
					bindAvatar(avatarId, avatarBitmap);
					profileChanged=true;
				}else {
					Log.e("ErrorMessage", "ErrorMessage");
					LoadingDialog.dismiss();
					profileChanged=false;
					ToastUtils.show(PersonBasicmsgActivity.this, result.getMessage());
				}
			} else {
				LoadingDialog.dismiss();
				ToastUtils.showDefaultTip(PersonBasicmsgActivity.this);
			}
		}
	}
	
	
	/**
	 * Second-step callback. Only result code 1001 puts the kept bitmap into the head view, and the
	 * loading dialog is dismissed whether or not the response is an AvatarBindingResponse.
	 */
	class BindAvatarCallback implements HttpHelper.ResultCallback {
		
		private Bitmap avatarBitmap;
		
		public BindAvatarCallback(Bitmap avatarBitmap) {
			this.avatarBitmap = avatarBitmap;
		}

		@Override
		public void onError() {
			
		}

		@Override
		public void onSuccess(Object obj, ServerInfo serverInfo) {
			if(obj != null && obj instanceof AvatarBindingResponse) {
				AvatarBindingResponse result = (AvatarBindingResponse)obj;
				if(result.getResultCode() == 1001) {
					setHeadImage(avatarBitmap);
					Toast.makeText(PersonBasicmsgActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PersonBasicmsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			LoadingDialog.dismiss();
		}
	}

	public static boolean isExternalStorageDocument(Uri uri){
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

	public static boolean isDownloadsDocument(Uri uri){
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
	public static boolean isMediaDocument(Uri uri){
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

	public static boolean isGooglePhotosUri(Uri uri){
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
	
	/**
	 * Decodes the whole image through the content resolver. It returns null if the file cannot be
	 * opened, and BitmapFactory itself returns null for data it cannot decode.
	 */
	private Bitmap decodeBitmapFromUri(Uri uri){
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Crops the camera photo to a square 640 by 640 JPEG; the output-format and face-detection
	 * extras are added only on Lollipop and later.
	 */
	private void cropCameraImage(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		// The crop writes back over the input file, which request 30 then decodes.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		    intent.putExtra("noFaceDetection", true);
		}
		startActivityForResult(intent, 30);
	}

	/**
	 * Crops the resolved document to the same square 640 by 640 shape, but writes into
	 * tmpFaceImageFile so the source image is left untouched; the result arrives as request 40.
	 */
	private void cropAlbumImage(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFaceImageFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); 
		startActivityForResult(intent, 40);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("requestCode","requestCode-->"+requestCode);
		if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				// Request 20 uploads only when a result intent comes back, even though the image
				// is read from tmpFaceImageFile rather than from the intent.
				if(data != null) {
					Bitmap bitmap = decodeBitmapFromUri(Uri.fromFile(tmpFaceImageFile));
					uploadAvatar(tmpFaceImageFile, bitmap);
				}
			}else if(resultCode==RESULT_CANCELED){
				Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == 50){
			if (resultCode == RESULT_OK) {
				if(data != null){
					// A picked image that getFilePathFromUri resolves to no path cannot be cropped.
					picturePath= getFilePathFromUri(getApplicationContext(), data.getData());
					if (picturePath == null) {
						Toast.makeText(this, "设置头像失败", Toast.LENGTH_SHORT).show();
					} else {
						cropAlbumImage(Uri.fromFile(new File(picturePath)));
					}
				}
			}else if(resultCode==RESULT_CANCELED){
				Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode ==40){
			Log.i("avatar", "4.4以上上的 RESULT_OK");
				// Any result other than OK from the album crop, not only a cancel, shows the
				// cancel toast.
				if (resultCode == RESULT_OK) {
					Bitmap bitmap = decodeBitmapFromUri(Uri.fromFile(tmpFaceImageFile));
					uploadAvatar(tmpFaceImageFile, bitmap);
				}else{
					Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
				}
		}else if (requestCode == 10) {
			// The camera wrote straight into faceImageFile, so the crop starts on that file
			// without reading the result intent.
			if (resultCode == RESULT_OK) {
				cropCameraImage(Uri.fromFile(faceImageFile));
			}else{
				Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 30) {	// 截图
			// A crop that returns OK without an intent falls through to the failure toast rather
			// than the cancel toast.
			if (resultCode == RESULT_OK && data != null) {
				Bitmap bitmap = decodeBitmapFromUri(Uri.fromFile(faceImageFile));
				uploadAvatar(faceImageFile, bitmap);
			}else if(resultCode==RESULT_CANCELED){
				Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "设置头像失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_person_basicmsg);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {
		// ScreenAdapter adjusts the root, and BaseActivity receives it, before the child views are
		// looked up; titleView is assigned here for onCreate to use.
		rootLayout = (RelativeLayout)findViewById(R.id.act_basicmsg_ll_root);
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);
		titleLayout = (RelativeLayout)findViewById(R.id.basicmsg_include_title);
		headImgLayout = (RelativeLayout)findViewById(R.id.basicmsg_rl_headimg);
		nameLayout = (RelativeLayout)findViewById(R.id.basicmsg_rl_name);
		relationLayout = (RelativeLayout)findViewById(R.id.basicmsg_rl_relation);
		phoneLayout = (RelativeLayout)findViewById(R.id.basicmsg_rl_phonenum);
		backButton = (TextView)findViewById(R.id.actionbar_back);
		
		headImageView = (CircleImageView)findViewById(R.id.basicmsg_iv_headimg);
		titleView = (TextView)findViewById(R.id.actionbar_title);
		nameView = (TextView)findViewById(R.id.basicmsg_tv_name);
		relationView = (TextView)findViewById(R.id.basicmsg_tv_relation);
		phoneView = (TextView)findViewById(R.id.basicmsg_tv_phone);

	}
	
	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void setupUi() {

	}

	/**
	 * Offline fill: reads the personal-centre response cached under the user's uuid, loads the
	 * avatar with disk caching only, and shows empty strings for blank fields. The head and name
	 * rows get listeners that only show the default tip, so editing is not offered from cached
	 * data.
	 */
	private void showCachedProfile() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", AppPrefs.getUuid(this));
		UserProfileResponse profileResponse = CacheStore.loadPersonalCentre(this, params);
		String iconUrl = profileResponse.getUserProfile().getAvatar();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(iconUrl, headImageView, options);
		
		String phoneNumber = profileResponse.getUserProfile().getPhone();
		if(AppUtils.isNullOrEmpty(phoneNumber)) {
			phoneView.setText("");
		} else {
			phoneView.setText(phoneNumber);
		}
		
		String relation = profileResponse.getUserProfile().getIdentity();
		if(AppUtils.isNullOrEmpty(relation)) {
			relationView.setText("");
		} else {
			relationView.setText(relation);
		}
		
		String name = profileResponse.getUserProfile().getName();
		if(AppUtils.isNullOrEmpty(name)) {
			nameView.setText("");
		} else {
			nameView.setText(name);
		}
		headImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showDefaultTip(PersonBasicmsgActivity.this);
			}
		});
		nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showDefaultTip(PersonBasicmsgActivity.this);
				
			}
		});
	}
	
	/**
	 * Online fill from the "personmsg" extra. It also stores the name in AppPrefs, which the name
	 * dialog compares against to skip an unchanged name. The head and name rows are routed to
	 * onClick here, so avatar and name edits can be reached only on this path.
	 */
	private void showProfileFromIntent() {
		this.personMsg = (PersonalProfile)getIntent().getSerializableExtra("personmsg");
		
		String iconUrl = this.personMsg.getAvatar();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(iconUrl, headImageView, options);
		
		String phoneNumber = this.personMsg.getPhone();
		if(AppUtils.isNullOrEmpty(phoneNumber)) {
			phoneView.setText("");
		} else {
			phoneView.setText(phoneNumber);
		}
		
		
		String relation = this.personMsg.getIdentity();
		if(AppUtils.isNullOrEmpty(relation)) {
			relationView.setText("");
		} else {
			relationView.setText(relation);
		}
		
		String name = this.personMsg.getName();
		if(AppUtils.isNullOrEmpty(name)) {
			nameView.setText("");
		} else {
			nameView.setText(name);
		}
		AppPrefs.setUserName(this, name);
		
		headImgLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
	}
	
	/**
	 * Creates the base folder and then the photo cache folder with one mkdir each; the order
	 * matters because mkdir needs the parent to exist. The two files are created only when neither
	 * exists, and any IO error is swallowed. If storage is not mounted, both file fields stay
	 * null.
	 */
	private void prepareFaceImageFiles(){
		File basedir=new File(BASE_DIR);
		File photo_cache=new File(PHOTO_CACHE_DIR);
		 if(AppUtils.isExternalStorageMounted()){  
			 if(!basedir.exists()){
					basedir.mkdir();
			 };
			 if(!photo_cache.exists()){
					photo_cache.mkdir();
			 };
			 faceImageFile = new File(PHOTO_CACHE_DIR,"faceImage.jpg");
			 tmpFaceImageFile=new File(PHOTO_CACHE_DIR,"tmp_faceImage.jpg");
			 try {
				if(!faceImageFile.exists()&&!tmpFaceImageFile.exists()){
					 faceImageFile.createNewFile();
					 tmpFaceImageFile.createNewFile();
				 }
			} catch (Exception e) {
				
			}
		 
		 }
	}
	/**
	 * Offers album or camera, matching the choice by its label text, so the strings in sources and
	 * the checks below must stay identical. Without mounted external storage nothing starts and a
	 * toast is shown.
	 */
	private void chooseAvatarSource(){
		final String[] sources=new String[]{"来自相册","来自照相机"};
		android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("请选择图片来源");
		builder.setItems(sources, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(AppUtils.isExternalStorageMounted()){
					if(sources[which].equals("来自相册")){
							if(isKitKatOrLater){    // 4.4以上的
								pickImageFromDocuments();
							}else{					//	4.4以下
								pickImageFromGallery();
							}
					}else if(sources[which].equals("来自照相机")){
							takePhotoWithCamera();
					}
				}else{
					ToastUtils.show(PersonBasicmsgActivity.this, "无sd卡或无sd卡读取权限");
					return ;
					
				}
				
			}
				
			});
			builder.create().show();
		}
	
	/**
	 * KitKat and later use the system document picker, which answers with request 50 and is
	 * cropped afterwards.
	 */
	private void pickImageFromDocuments() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);  
		intent.addCategory(Intent.CATEGORY_OPENABLE);  
		intent.setType("image/*");
		startActivityForResult(intent, 50);
	}

	/**
	 * Before KitKat the crop extras ride on the gallery intent itself, so its result (request 20)
	 * is already the cropped file in tmpFaceImageFile.
	 */
	private void pickImageFromGallery(){
		Intent pic = new Intent(Intent.ACTION_GET_CONTENT, null);
		pic.setType("image/*");
		pic.putExtra("crop", "true");
		pic.putExtra("aspectX", 1);
		pic.putExtra("aspectY", 1);
		pic.putExtra("outputX", 640);
		pic.putExtra("outputY", 640);
		pic.putExtra("scale", true);
		pic.putExtra("return-data", false);
		pic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFaceImageFile));
		pic.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		pic.putExtra("noFaceDetection", true); 
		startActivityForResult(pic, 20);
	}
	
	// 从camera
	private void takePhotoWithCamera(){
		// The camera writes into faceImageFile; request 10 then starts the crop on it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(faceImageFile));
		startActivityForResult(intent, 10);
		Log.i("avatar", "TAKE_A_PICTURE");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch(id){
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.basicmsg_rl_headimg:
			   chooseAvatarSource();
			break;
		case R.id.basicmsg_rl_name:
			// A new dialog is built on every click and pre-filled with the shown name; editDialog
			// and nameEditText are kept in fields for the button cases below.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.dialog_edit_define, null	);
			editDialog = builder.create();
			ScreenAdapter.adjustViewTree((FrameLayout)view.findViewById(R.id.dialog_edit_define_fr_root));
			editDialog.setView(view, 0, 0, 0, 0);
			
			nameEditText = (EditText)view.findViewById(R.id.dialog_edit_edit);
			nameEditText.setText(nameView.getText().toString());
			Button cancelButton = (Button)view.findViewById(R.id.dialog_edit_cancle);
			Button confirmButton = (Button)view.findViewById(R.id.dialog_edit_yes);
			cancelButton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);
			editDialog.show();
			break;
			
		case R.id.dialog_edit_yes:
			// Checks run in order: empty input, then a name equal to the stored one (shown without
			// a request), then characters rejected by hasInvalidChar, and only after these the
			// POST with the trimmed name.
			if(AppUtils.isNullOrEmpty(nameEditText.getText().toString())){
				ToastUtils.show(PersonBasicmsgActivity.this, "请输入姓名，不可以为空");
			}else if(AppUtils.equalsIgnoreNull(nameEditText.getText().toString().trim(), AppPrefs.getUserName(this))){
				nameView.setText(nameEditText.getText().toString().trim());
				return;
			}else if(AppUtils.hasInvalidChar(nameEditText.getText().toString().trim())){
					ToastUtils.show(PersonBasicmsgActivity.this, "姓名不允许包含表情！");
			}else{
				//上传至服务器
				LoadingDialog.show(this);
				editDialog.dismiss();
				Map<String, String> params=new HashMap<String, String>();
				params.put("uuid", AppPrefs.getUuid(this));
				params.put("name", nameEditText.getText().toString().trim());
				String url=AppUrls.baseUrl+"/spr/mob/fam/personal/updateName";
				// The callback keeps the EditText and reads its trimmed text again when the
				// response arrives.
				HttpHelper.post(url, params, 27, this, new UpdateNameCallback(nameEditText));
				
			}
			break;
			
		case R.id.dialog_edit_cancle:
			editDialog.dismiss();
			break;
		}
	}
	/**
	 * Name-update callback. Result 1001 shows the new name and stores it in AppPrefs, so a later
	 * confirm with the same name sends nothing; the loading dialog is dismissed on every success
	 * path.
	 */
	class UpdateNameCallback implements HttpHelper.ResultCallback {
		
		private EditText editText;
		
		public UpdateNameCallback(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onError() {
			
		}

		@Override
		public void onSuccess(Object obj, ServerInfo serverInfo) {
			PlainResponse result = (PlainResponse)obj;
			if(obj != null && obj instanceof PlainResponse) {
				if(result.getResultCode() == 1001) {
					//更新成功
					nameView.setText(editText.getText().toString().trim());
					AppPrefs.setUserName(PersonBasicmsgActivity.this, editText.getText().toString().trim());
					profileChanged=true;
				} else {
					profileChanged=false;
					ToastUtils.show(PersonBasicmsgActivity.this, result.getMessage());
				}
			} else {
				ToastUtils.showDefaultTip(PersonBasicmsgActivity.this);
			}
			LoadingDialog.dismiss();
		}
	}
	/**
	 * titleView is set in initViews; using it here relies on that having run within
	 * super.onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.basicmsg_title);
		// The profile source follows connectivity at creation time, and the photo files are
		// prepared afterwards on both paths.
		if(ConnectionChecker.canConnect(this)){
			showProfileFromIntent();
		}else{
			showCachedProfile();
		}
		prepareFaceImageFiles();
	}


	
	
}
