package com.js.family.platform.util;

import android.util.Log;

import com.js.family.platform.work.ClassFragment;
import com.js.family.platform.work.HomeFragment;
import com.js.family.platform.work.PersonFragment;
import com.js.family.platform.work.WorkFragment;

public class FragmentSwitcher {

    private static final String TAG = FragmentSwitcher.class.getSimpleName();

    private FragmentSwitcher() {
    }

    /**
     * Tab 0 gives home, 1 gives work and 2 gives clazz. Any other value gives person. Both
     * branches below must map tabs the same way.
     */
    public static android.support.v4.a.k switchFragment(android.support.v4.a.p fm,
                                        android.support.v4.a.k current, int tab, int containerId) {
        android.support.v4.a.k fragment;

        android.support.v4.a.v ftTrans = fm.a();
        ftTrans.a(android.R.anim.fade_in, android.R.anim.fade_out);
        // If current passes f(), it goes through c() and is returned as is, whatever the tab.
        // Otherwise a fresh fragment for the tab is added under its tag.
        if (current != null) {
            if(current.f()){
                ftTrans.c(current).b();
                fragment=current;
            }else{
                ftTrans.a(current).b();
                String tag;
                if (tab == 1) {
                    fragment = new WorkFragment();
                    tag = "work";
                } else if (tab == 2) {
                    fragment = new ClassFragment();
                    tag = "clazz";
                }else if(tab== 0){
                    fragment=new HomeFragment();
                    tag="home";
                }else {
                    fragment = new PersonFragment();
                    tag = "person";
                }
                ftTrans.a(containerId, fragment, tag).b();
            }
        } else {
            String tag;
            if (tab == 1) {
                fragment = new WorkFragment();
                tag = "work";
            } else if (tab == 2) {
                fragment = new ClassFragment();
                tag = "clazz";
            } else if(tab== 0){
                fragment=new HomeFragment();
                tag="home";
            }else {
                fragment = new PersonFragment();
                tag = "person";
            }
            ftTrans.a(containerId, fragment, tag).b();
        }
        return fragment;
    }

    /**
     * Does nothing for a null fragment. Each branch commits its own transaction.
     */
    public static void hideFragment(android.support.v4.a.p fm, android.support.v4.a.k fragment) {
        android.support.v4.a.v ftTrans = fm.a();
        if (fragment != null) {
            if (fragment.f()) {
                ftTrans.b(fragment).b();
                Log.d(TAG, "hide the isAdded fragment");
            } else {
                ftTrans.a(fragment).b();
            }
        }
    }

}
