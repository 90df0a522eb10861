package com.js.family.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * getItem returns the fragment at the given index and getCount the list size; the list is not null-checked.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter{
    private ArrayList<Fragment> fragments;
    
    public FragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments){
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

}
