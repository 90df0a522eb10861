/*
 * Animates ViewPager pages by position: pages at or left of centre stay fully shown, and a page
 * entering from the right fades and shrinks while held in place.
 */
package com.js.family.platform.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 左侧页面保持原样，右侧页面随滑动淡出并缩小
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.5F;

    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();

        if (position < -1.0F)
        {
            view.setAlpha(0.0F);
            view.setTranslationX(0.0F);
        }
        else if (position <= 0.0F)
        {
            view.setAlpha(1.0F);
            view.setTranslationX(0.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        }
        else if (position <= 1.0F)
        {
            view.setAlpha(1.0F - position);
            // Offsetting by -width*position cancels the pager's slide. At position 0.5, alpha is
            // 0.5 and scale is 0.5 + 0.5*0.5 = 0.75.
            view.setTranslationX(width * -position);
            float scaleFactor = minScale + (1.0F - minScale) * (1.0F - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
        else
        {
            view.setAlpha(0.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        }
    }
}
