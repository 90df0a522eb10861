package com.js.family.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * getItem returns the fragment at the given index and getCount the list size; a null list throws on either
 * call.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter{
    private ArrayList<Fragment> fragments;
    
    public FragmentTabAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments){
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int posi) {
        return fragments.get(posi);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
