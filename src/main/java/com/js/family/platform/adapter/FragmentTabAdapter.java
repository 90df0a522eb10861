package com.js.family.platform.adapter;

import android.support.v4.a.k;
import android.support.v4.a.p;
import android.support.v4.a.u;

import java.util.ArrayList;

/**
 * a returns the fragment at the given index and b the list size; a null list throws on either
 * call.
 */
public class FragmentTabAdapter extends u{
    private ArrayList<k> fragments;
    
    public FragmentTabAdapter(p fragmentManager, ArrayList<k> fragments){
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public k a(int posi) {
        return fragments.get(posi);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
