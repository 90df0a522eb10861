/*
 * Shows a three-page swipeable introduction and then sends the user into the app. initData fills
 * the image ids and the empty lists. initViews builds one ImageView per image and wires the pager,
 * its adapter and the page listener. initListeners points both the skip text and the enter button
 * at enterApp. The page listener keeps the dot row and the enter and skip controls in step with
 * the current page, and enterApp records that the guide has been seen before opening the next
 * screen.
 */
package com.js.family.platform;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<ImageView> guideViews;
	private int currentPage=0;
	private int[] guideImages;
	private Button enterButton;
	private LinearLayout dotsLayout;
	private TextView skipText;
	private List<View> dotViews;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears each page drawable's callback, so the drawables no longer point back at their
		// image views once the activity is gone.
		for (int i=0;i<guideViews.size();i++){
			Drawable d=guideViews.get(i).getDrawable();
			if (d!=null){
				d.setCallback(null);
			}
		}
	}



	@Override
	public void initContentView() {

		setContentView(R.layout.activity_guide);
		
	}

	/**
	 * Marks the guide as seen before leaving, so later starts can skip it. Both branches finish
	 * this activity, so Back from the next screen does not return here. An empty uuid is treated
	 * like a missing one and leads to the login screen.
	 */
	private void enterApp(){
		AppPrefs.markNotFirst(GuideActivity.this);
		String uuid= AppPrefs.getUuid(GuideActivity.this);
		if (uuid!=null&&!uuid.isEmpty()){
			Intent intent=new Intent(GuideActivity.this,HomeActivity.class);
			startActivity(intent);
			GuideActivity.this.finish();
		}else{
			Intent intent=new Intent(GuideActivity.this,LoginActivity.class);
			startActivity(intent);
			GuideActivity.this.finish();
		}
	}
	@Override
	public void initData() {
		guideImages=new int[]{R.drawable.guide01,R.drawable.guide02,R.drawable.guide03};
		guideViews=new ArrayList<ImageView>();
		dotViews=new ArrayList<View>();
	}

	@Override
	public void setupUi() {

	}

	@Override
	public void initViews() {

		// Relies on initData having filled guideImages and the lists. With three image ids this
		// gives three pages, matching the three dot views looked up below.
		for (int imageRes : guideImages){
			ImageView imageview=new ImageView(this);

			float scale = ScreenAdapter.getWidthScale();
			// The 600 by 1067 base size is scaled to the screen and rounded by adding 0.5 before
			// truncating. With a scale of 1.5 this gives 900 by 1601 pixels.
			ViewGroup.LayoutParams lParams=new ViewGroup.LayoutParams((int) (600*scale+0.5)
					,(int)(1067*scale+0.5));
			imageview.setLayoutParams(lParams);
			imageview.setImageResource(imageRes);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			guideViews.add(imageview);
		}



		dotViews.add(findViewById(R.id.act_guide_v_dot1));
		dotViews.add(findViewById(R.id.act_guide_v_dot2));
		dotViews.add(findViewById(R.id.act_guide_v_dot3));

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.act_guide_ll_root);

		ScreenAdapter.adjustViewTree(rl);
		super.onContainerReady(rl);
		
		skipText= (TextView) this.findViewById(R.id.act_guide_tv_skip);
		viewPager= (ViewPager) this.findViewById(R.id.act_guide_viewpager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.addOnPageChangeListener(new PageChangeListener());
		enterButton= (Button) findViewById(R.id.act_guide_btn_enter);

		dotsLayout= (LinearLayout) findViewById(R.id.act_guide_ll_dots);

	}

	@Override
	public void initListeners() {
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterApp();
			}
		});
		skipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterApp();
			}
		});
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view==o;
		}

		/**
		 * Returns the page view itself as the page key, which is why isViewFromObject can compare
		 * by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(guideViews.get(position));
			return guideViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position,
								Object object) {
			((ViewPager)container).removeView(guideViews.get(position));
		}
	}
	
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener{
		
		
		/**
		 * Reads the pager's current item rather than the scrolled position. With three pages, the
		 * enter button shows whenever item 2 is current, and the skip text and dots come back on
		 * items 0 and 1.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			// the enter button replaces skip and dots on the last page
			if (viewPager.getCurrentItem()==viewPager.getAdapter().getCount()-1){
				enterButton.setVisibility(View.VISIBLE);
				skipText.setVisibility(View.INVISIBLE);
				dotsLayout.setVisibility(View.GONE);
			}else{
				enterButton.setVisibility(View.GONE);
				skipText.setVisibility(View.VISIBLE);
				dotsLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Stores the new page and lights only its dot: selecting page 1 gives the second dot
			// qid_01 and the other two qid_02. Position indexes dotViews directly, so there must
			// be one dot per page.
			currentPage=position;
			 for(int i=0;i<dotViews.size();i++){
			        if(i==position){
			        	 dotViews.get(position).setBackgroundResource(R.drawable.qid_01);
			        }else{
			        	dotViews.get(i).setBackgroundResource(R.drawable.qid_02);
			        }
			    }
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
	
}
