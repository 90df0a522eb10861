/*
 * Shows a static class screen. It inflates the layout, hides the action bar back button while
 * keeping its space, sets a fixed title, and passes the root layout to ScreenAdapter before
 * returning it.
 */
package com.js.family.platform.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.util.ScreenAdapter;

public class ClassFragment extends BaseFragment{
	private TextView backView;
	private TextView titleView;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_clazz, null,false);
		backView = (TextView) rootView.findViewById(R.id.actionbar_back);
		titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		// INVISIBLE rather than GONE keeps the back button's space, so the title stays where the
		// layout places it.
		backView.setVisibility(View.INVISIBLE);
		titleView.setText("班级");
		ScreenAdapter.adjustViewTree((RelativeLayout) rootView.findViewById(R.id.fr_class_rl_root));
		return rootView;
	}
}
