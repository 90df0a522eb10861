/*
 * Switches the fragment shown in a container using the support library, with fade animations. The
 * tab number picks the class and tag: 1 work, 2 clazz, 0 home, any other value person.
 * switchFragment either shows an added fragment again or adds a new one, and returns the fragment
 * that is now in use. hideFragment hides an added fragment or removes one that is not added. Each
 * transaction is committed at once.
 */
package com.js.family.platform.util;

import android.util.Log;

import com.js.family.platform.work.ClassFragment;
import com.js.family.platform.work.HomeFragment;
import com.js.family.platform.work.PersonFragment;
import com.js.family.platform.work.WorkFragment;

public class FragmentSwitcher {

    private static final String TAG = FragmentSwitcher.class.getSimpleName();

    /**
     * Only static methods; the class is never instantiated.
     */
    private FragmentSwitcher() {
    }

    /**
     * Callers keep the returned fragment and pass it back as current, or to hideFragment, on the
     * next switch.
     */
    public static android.support.v4.app.Fragment switchFragment(android.support.v4.app.FragmentManager fm,
                                        android.support.v4.app.Fragment current, int tab, int containerId) {
        android.support.v4.app.Fragment fragment;

        android.support.v4.app.FragmentTransaction ftTrans = fm.beginTransaction();
        ftTrans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // If current is added, it is shown and returned as is, whatever the tab.
        // Otherwise a fresh fragment for the tab is added under its tag.
        if (current != null) {
            if(current.isAdded()){
                ftTrans.show(current).commit();
                fragment=current;
            }else{
                ftTrans.remove(current).commit();
                // A transaction can be committed only once, so the add needs a fresh transaction
                // after the remove is committed.
                ftTrans = fm.beginTransaction();
                String tag;
                // Example: tab 2 adds a new ClassFragment under tag clazz, and tab 5 falls through
                // to PersonFragment.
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
                ftTrans.add(containerId, fragment, tag).commit();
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
            ftTrans.add(containerId, fragment, tag).commit();
        }
        return fragment;
    }

    public static void hideFragment(android.support.v4.app.FragmentManager fm, android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentTransaction ftTrans = fm.beginTransaction();
        // A null fragment leaves the transaction uncommitted, so nothing changes.
        if (fragment != null) {
            if (fragment.isAdded()) {
                ftTrans.hide(fragment).commit();
                Log.d(TAG, "hide the isAdded fragment");
            } else {
                // A fragment that is not added cannot be hidden, so it is removed instead.
                ftTrans.remove(fragment).commit();
            }
        }
    }

}
