/*
 * Asks for four runtime permissions (storage, phone state, accounts, fine location) through a
 * lazily created singleton. requestPermissions trims pendingPermissions to the ungranted ones and
 * either asks the system or calls onGranted at once. The Activity must then pass its result to
 * onRequestPermissionsResult, which rebuilds pendingPermissions from the refusals, so the next
 * request asks only for those.
 */
package com.js.family.platform.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.js.family.platform.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static PermissionManager instance = null;
    
    /**
     * 等待申请的权限
     */
    private List<String> pendingPermissions;
    
    public static PermissionManager getInstance() {
        if(instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }
   
    private void addDefaultPermissions(List<String> permissions) {
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.GET_ACCOUNTS);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public List<String> getDeniedPermissions(Activity context, List<String> permissions) {
        // Returns a new list, in input order, of entries not yet granted; an empty input gives an
        // empty list. checkSelfPermission needs API 23, so requestPermissions calls this only
        // after needsRuntimePermission.
        List<String> requestPermissions = new ArrayList<String>();
        
        for(String permission : permissions) {
            if(context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                requestPermissions.add(permission);
        }
        
        return requestPermissions;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(Activity context, int requestCode, PermissionCallback callback) {
        // 如果未指定默认权限
        if(pendingPermissions == null) {
            pendingPermissions = new ArrayList<String>();
            addDefaultPermissions(pendingPermissions);
        }
        
        // 执行动态权限申请（6.0及以上）
        if(needsRuntimePermission()) {
            pendingPermissions = getDeniedPermissions(context, pendingPermissions);
			
			if(pendingPermissions != null && pendingPermissions.size() > 0) {
				// In this branch the callback is not called here; the outcome arrives later
				// through the Activity's result method with this requestCode.
				context.requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
			} else {
				callback.onGranted();
			}
        } else {
            // 6.0以下安装时已授权
            callback.onGranted();
        }
    }
    
    public void onRequestPermissionsResult(Activity context, String[] permissions, int[] grantResults, PermissionCallback callback) {
		pendingPermissions = new ArrayList<String>();
		// 可能需要弹出申请理由的列表
		List<String> rationaleList = new ArrayList<String>();
		// 需要到设置中设置权限的列表
		List<String> deniedList = new ArrayList<String>();
		
		for(int i = 0; i < grantResults.length; i++) {
			// 记录未授权权限
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED && needsRuntimePermission()) {
				// 需要进一步提示用户授权（点“不再询问权限”前）
				boolean needsRationale = context.shouldShowRequestPermissionRationale(permissions[i]);
				
				pendingPermissions.add(permissions[i]);
				
				// True means the user refused but can still be asked again; false after a refusal
				// means the system no longer shows the dialog and the permission has to be granted
				// in settings.
				if(needsRationale) {
					rationaleList.add(permissions[i]);
				} else {
					deniedList.add(permissions[i]);
				}
			}
		}

		// 需要进一步提示用户授权
		if(rationaleList.size() > 0) {
			// A refusal that can still be asked again takes priority, so onDenied runs even when
			// other permissions are blocked for good.
			callback.onDenied();
		} else if(deniedList.size() > 0) {
			List<String> permissionNames = new ArrayList<String>();
			for(int i = 0; i < deniedList.size(); i++) {
				String permission = deniedList.get(i);
				
				if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
					permissionNames.add(context.getString(R.string.permission_storage));
				} else if(Manifest.permission.GET_ACCOUNTS.equals(permission)) {
					permissionNames.add(context.getString(R.string.permission_accounts));
				} else if(Manifest.permission.READ_PHONE_STATE.equals(permission)) {
					permissionNames.add(context.getString(R.string.permission_phone));
				} else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
					permissionNames.add(context.getString(R.string.permission_location));
				}
			}
			
			// For display names A and B, toString gives "[A, B]", and the replacements turn it
			// into "A、 B"; permissions other than the four defaults get no name.
			String text = permissionNames.toString();
			text = text.replace("[", "");
			text = text.replace("]", "");
			text = text.replace(",", "、");
			
			String appName = context.getString(R.string.app_name);
			String format = context.getString(R.string.permission_message);
			
			// The format's three arguments are the app name, the joined names and a double-quote
			// character, in that order.
			String message = String.format(format, appName, text, "\"");
			callback.showMessage(message);
		} else {
			callback.onGranted();
		}
    }

    /**
     * 获取是否需要动态申请权限（6.0及以上）
     */
    public boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // 权限结果回调接口
    public static interface PermissionCallback {
        void onDenied();
        void onGranted();
        void showMessage(String message);
    }
}
