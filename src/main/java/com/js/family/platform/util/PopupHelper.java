/*
 * Shows one PopupWindow, held in a static field, over an Activity and fades the Activity's window
 * to half opacity while it is up. show dims the window, builds the popup and places it either
 * centred or at the parent's screen position. It then registers a dismiss listener that restores
 * full opacity and forwards to the caller's listener. dismiss restores opacity itself and closes
 * the popup if it is showing.
 */
package com.js.family.platform.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopupHelper {
	
    private static PopupWindow popupWindow;
    
    public static void dismiss(Activity ctx) {
    	// 控件背景恢复原色
    	restoreBackground(ctx);
    	
    	// 移除popupwindow
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
    
    /**
     * @param isFillWidth 是否铺满并居中显示，否则在控件位置显示
     */
    public static void show(final Activity ctx, View content, View parent, boolean isFillWidth, final OnDismissListener listener, boolean outsideTouchable) {
        // 控件背景改为半透明
        dimBackground(ctx);
        
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (isFillWidth) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // 宽高使用相同的布局参数
        popupWindow = new PopupWindow(content, width,
        		width);
        
        
        // 设置popupwindow框的属性
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outsideTouchable); // 点击外部取消
        popupWindow.update();
        // A non-null background is what lets outside touches and the back key close a PopupWindow
        // on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景图片

        // 显示popupwindow弹出框．注意显示具体位置
        if(isFillWidth) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            int location[] = new int[2];
            // Fills location with the parent's top-left corner in screen pixels, used as the x and
            // y offsets with NO_GRAVITY.
            parent.getLocationOnScreen(location);
            popupWindow.showAsDropDown(parent);
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
        }
        
        //监听dismiss事件（返回键、点击外部关闭时也恢复背景）
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground(ctx);
                if(listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
    
    /**
     * Pop背景半透明
     * 
     * @param activity
     */
    private static void dimBackground(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Setting alpha on the Activity window's layout params fades the whole Activity behind the
        // popup; restoreBackground sets it back to 1.
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
    }
    
    /**
     * 恢复Pop背景
     * 
     * @param activity
     */
    private static void restoreBackground(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
