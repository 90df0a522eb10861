package com.js.family.platform.adapter;

import android.support.v4.a.k;
import android.support.v4.a.p;
import android.support.v4.a.u;

import java.util.ArrayList;

/**
 * a returns the fragment at the given index and b the list size; the list is not null-checked.
 */
public class FragmentPageAdapter extends u{
    private ArrayList<k> fragments;
    
    public FragmentPageAdapter(p fm, ArrayList<k> fragments){
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public k a(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

}
