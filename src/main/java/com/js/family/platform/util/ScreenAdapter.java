/*
 * Rescales a view tree laid out for a 720-pixel-wide reference screen to the real screen width,
 * changing sizes, paddings, margins, text sizes and grid spacing in place. init reads the display
 * size and density into static fields, and every later conversion depends on them, so it must run
 * first. adjustViewTree is the entry point: the root gets size and padding only, each descendant
 * is handled by adjustLayoutParams, and nested ViewGroups are recursed through adjustLayoutTree.
 * Each pass multiplies the current values, so running it twice on the same tree scales twice.
 */
package com.js.family.platform.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * 屏幕大小适应工具类
 * 布局都是基于720*1280的分辨率屏幕的，控件宽高、边距和字体大小都按实际屏幕进行缩放显示，
 * 因此所有的逻辑宽高都应该是标准720*1280屏幕，而非自己手机屏幕宽高！！！
 * */
@SuppressLint("NewApi")
public class ScreenAdapter {
	private static int screenWidth;     // 屏幕实际宽度
	private static int screenHeight;    // 屏幕实际高度
	/**
	 * For a 1080-pixel-wide screen this is 1080 / 720 = 1.5.
	 */
	private static float widthScale;    // 屏幕实际宽度（像素数）与参考分辨率（720*1280）宽度（像素数）之比
	private static float heightScale;   // 屏幕实际宽度（像素数）与参考分辨率（720*1280）高度（像素数）之比
	/**
	 * Set to 2 / density in init; with density 3 it is about 0.667.
	 */
	private static float textScale;     // 参考分辨率（720*1280）字体大小与手机默认字体大小之比
	/**
	 * Display density from the resources; toScaledPx divides by it.
	 */
	private static float density;
	
	/**
	 * Returns 0 until init has run.
	 */
	public static float getWidthScale(){
		return widthScale;
	}
    
    /**
     * 将参考分辨率（720*1280）中的像素值(逻辑像素值，px)转换成实际手机像素值 
     * */
    private static int toScaledPx(float pxValue) {  
        // Divides by density, multiplies by widthScale and adds 0.5 so the cast rounds positive
        // values to the nearest pixel. With density 2, widthScale 1.5 and 100 px: 100 / 2 * 1.5 =
        // 75, plus 0.5, casts to 75. If init has not run, density and widthScale are 0, the
        // expression is NaN and the cast gives 0.
        return (int) (pxValue / density * widthScale + 0.5f);  
    }  
	
	/**
	 * 获取、计算设备相关参数，必须在其他方法之前调用
	 * */
	@SuppressWarnings("deprecation")
	public static void init(Context ctx){
		// A null context leaves every scale field as it was.
		if(ctx != null){
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			readDisplaySize(display,size);
			screenWidth = size.x;
			screenHeight = size.y;
			widthScale = (float) screenWidth / 720;
			heightScale = (float) screenWidth / 1280;  // 等比例缩放
			density = ctx.getResources().getDisplayMetrics().density;
			// Text sizes are later multiplied by widthScale * textScale; on a 1080-wide screen
			// with density 3 that is 1.5 * 2 / 3 = 1.0, so 48 px text stays 48 px.
			textScale = (float) 2 / density;  // 这样，直接传递字体大小，在这里进行换算，不需要再手动强制换算字体大小
		}
	}
	
	@SuppressLint("NewApi")
	private static void readDisplaySize(Display display, Point size) {  
        // API 13 and later use getSize; older ones fall back to the deprecated width and height getters.
        if(Build.VERSION.SDK_INT >= 13){  
            display.getSize(size);  
        } else {  
            size.x = display.getWidth();  
            size.y = display.getHeight();  
        }  
    } 
	
	private static void adjustViewSize(View v){
		ViewGroup.LayoutParams lParams = v.getLayoutParams();
		// A view without layout params skips size scaling but still has its padding scaled.
		if(lParams != null){
			int height = lParams.height;
			// WRAP_CONTENT and MATCH_PARENT are negative flags, not sizes, so they are left as
			// they are; only explicit pixel sizes are scaled.
			if(height != ViewGroup.LayoutParams.WRAP_CONTENT 
					&& height != ViewGroup.LayoutParams.MATCH_PARENT){
				lParams.height = toScaledPx(height);
			}
			int width = lParams.width;
			if(width != ViewGroup.LayoutParams.WRAP_CONTENT 
					&& width != ViewGroup.LayoutParams.MATCH_PARENT){
				lParams.width = toScaledPx(width);
			}
		}
		int paddingLeft = v.getPaddingLeft();
		// Zero padding is still passed through toScaledPx, and 0 scales back to 0.
		if(paddingLeft != -1){
			paddingLeft = toScaledPx(paddingLeft);
		}
		int paddingRight = v.getPaddingRight();
		if(paddingRight != -1){
			paddingRight = toScaledPx(paddingRight);
		}
		int paddingTop = v.getPaddingTop();
		if(paddingTop != -1){
			paddingTop = toScaledPx(paddingTop);
		}
		int paddingBottom = v.getPaddingBottom();
		if(paddingBottom != -1){
			paddingBottom = toScaledPx(paddingBottom);
		}
		// All four scaled paddings are applied in one call.
		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	/**
	 * The root itself gets only size and padding scaling, not margins, text size or grid spacing.
	 */
	public static void adjustViewTree(ViewGroup root){
		adjustViewSize(root);
		int count = root.getChildCount();
		for(int i=0; i < count; i++){
			View child = root.getChildAt(i);
			// Nested groups recurse; leaf views are scaled directly.
			if(child instanceof ViewGroup){
				adjustLayoutTree((ViewGroup)child);
			}else{
				adjustLayoutParams(child);
			}
		}
	}
	
	private static void setScaledTextSize(TextView tv,float origTextSize){
		// getTextSize reports pixels, so the new size is set in COMPLEX_UNIT_PX to avoid a second
		// density conversion.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,origTextSize * widthScale * textScale);
	}
	
	private static void adjustLayoutParams(View v){
		ViewGroup.LayoutParams lParams = v.getLayoutParams();
			int height = lParams.height;
			if(height != ViewGroup.LayoutParams.WRAP_CONTENT 
					&& height != ViewGroup.LayoutParams.MATCH_PARENT){
				lParams.height = toScaledPx(height);
			}
			int width = lParams.width;
			if(width != ViewGroup.LayoutParams.WRAP_CONTENT 
					&& width != ViewGroup.LayoutParams.MATCH_PARENT){
				lParams.width = toScaledPx(width);
			}
		// Margins, padding, text size and grid spacing are handled only when the params belong to
		// one of these four layout types; any other params type gets only its width and height
		// scaled.
		if(lParams instanceof RelativeLayout.LayoutParams
				|| lParams instanceof LinearLayout.LayoutParams
				|| lParams instanceof FrameLayout.LayoutParams
				|| lParams instanceof TableLayout.LayoutParams){
			// Each branch scales the four margins of its params type in the same way and writes
			// them back.
			if(lParams instanceof RelativeLayout.LayoutParams){
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
			
				int leftMargin = rParams.leftMargin;
				if(leftMargin != -1){
					leftMargin = toScaledPx(leftMargin);
					rParams.leftMargin = leftMargin;
				}
				int rightMargin = rParams.rightMargin;
				if(rightMargin != -1){
					rightMargin = toScaledPx(rightMargin);
					rParams.rightMargin = rightMargin;
				}
				int topMargin = rParams.topMargin;
				if(topMargin != -1){
					topMargin = toScaledPx(topMargin);
					rParams.topMargin = topMargin;
				}
				int bottomMargin = rParams.bottomMargin;
				if(bottomMargin != -1){
					bottomMargin = toScaledPx(bottomMargin);
					rParams.bottomMargin = bottomMargin;
				}
			}else if(lParams instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) v.getLayoutParams();
				
				int leftMargin = rParams.leftMargin;
				if(leftMargin != -1){
					leftMargin = toScaledPx(leftMargin);
					rParams.leftMargin = leftMargin;
				}
				int rightMargin = rParams.rightMargin;
				if(rightMargin != -1){
					rightMargin = toScaledPx(rightMargin);
					rParams.rightMargin = rightMargin;
				}
				int topMargin = rParams.topMargin;
				if(topMargin != -1){
					topMargin = toScaledPx(topMargin);
					rParams.topMargin = topMargin;
				}
				int bottomMargin = rParams.bottomMargin;
				if(bottomMargin != -1){
					bottomMargin = toScaledPx(bottomMargin);
					rParams.bottomMargin = bottomMargin;
				}
			}else if(lParams instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) v.getLayoutParams();
				
				int leftMargin = rParams.leftMargin;
				if(leftMargin != -1){
					leftMargin = toScaledPx(leftMargin);
					rParams.leftMargin = leftMargin;
				}
				int rightMargin = rParams.rightMargin;
				if(rightMargin != -1){
					rightMargin = toScaledPx(rightMargin);
					rParams.rightMargin = rightMargin;
				}
				int topMargin = rParams.topMargin;
				if(topMargin != -1){
					topMargin = toScaledPx(topMargin);
					rParams.topMargin = topMargin;
				}
				int bottomMargin = rParams.bottomMargin;
				if(bottomMargin != -1){
					bottomMargin = toScaledPx(bottomMargin);
					rParams.bottomMargin = bottomMargin;
				}
			}else if(lParams instanceof TableLayout.LayoutParams){
				TableLayout.LayoutParams rParams = (TableLayout.LayoutParams) v.getLayoutParams();
				
				int leftMargin = rParams.leftMargin;
				if(leftMargin != -1){
					leftMargin = toScaledPx(leftMargin);
					rParams.leftMargin = leftMargin;
				}
				int rightMargin = rParams.rightMargin;
				if(rightMargin != -1){
					rightMargin = toScaledPx(rightMargin);
					rParams.rightMargin = rightMargin;
				}
				int topMargin = rParams.topMargin;
				if(topMargin != -1){
					topMargin = toScaledPx(topMargin);
					rParams.topMargin = topMargin;
				}
				int bottomMargin = rParams.bottomMargin;
				if(bottomMargin != -1){
					bottomMargin = toScaledPx(bottomMargin);
					rParams.bottomMargin = bottomMargin;
				}
			}
			int paddingLeft = v.getPaddingLeft();
			if(paddingLeft != -1){
				paddingLeft = toScaledPx(paddingLeft);
			}
			int paddingRight = v.getPaddingRight();
			if(paddingRight != -1){
				paddingRight = toScaledPx(paddingRight);
			}
			int paddingTop = v.getPaddingTop();
			if(paddingTop != -1){
				paddingTop = toScaledPx(paddingTop);
			}
			int paddingBottom = v.getPaddingBottom();
			if(paddingBottom != -1){
				paddingBottom = toScaledPx(paddingBottom);
			}
			v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			
			// Text is rescaled from its current pixel size, so a view already adjusted would be
			// scaled again.
			if(v instanceof EditText || v instanceof TextView){
				TextView tv = (TextView) v;
				float textSize = tv.getTextSize();
				setScaledTextSize(tv,textSize);
			}
			// GridView spacing is adjusted only on SDK 17 and later; on older versions it stays as
			// laid out.
			if(Build.VERSION.SDK_INT >= 17 && v instanceof GridView){
				GridView gv = (GridView) v;
				int hSpacing = gv.getHorizontalSpacing();
				int vSpacing = gv.getVerticalSpacing();
				if(hSpacing != -1){
					hSpacing = toScaledPx(hSpacing);
					gv.setHorizontalSpacing(hSpacing);
				}
				if(vSpacing != -1){
					vSpacing = toScaledPx(vSpacing);
					gv.setVerticalSpacing(vSpacing);
				}
			}
		}
	}
	
	/**
	 * The group's own params are adjusted before its children; an empty group returns right after
	 * its own adjustment, and a null group is ignored.
	 */
	private static void adjustLayoutTree(ViewGroup vg){
		if(vg != null){
			adjustLayoutParams(vg);
			int childCount = vg.getChildCount();
			if(childCount == 0){
				return;
			}
			for(int i=0; i < childCount; i++){
				View child = vg.getChildAt(i);
				if(child instanceof ViewGroup){
					adjustLayoutTree((ViewGroup)child);
				}else{
					adjustLayoutParams(child);
				}
			}
		}
	}
}
