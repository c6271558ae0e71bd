/*
 * Supplies three pager pages, FragmentOne to FragmentThree at positions 0 to 2, and gives each the
 * same settings Bundle as arguments. instantiateItem keeps a reference to whichever fragment the
 * pager actually uses, new or restored by the base class, and reports it through
 * OnFragmentCreatedCallback. updateFragments then calls update on every page referenced so far.
 * setArguments and setOnFragmentCallback need to be called before the pager starts creating pages.
 */
package com.cyrovan.monahan.monometer.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cyrovan.monahan.monometer.fragments.FragmentOne;
import com.cyrovan.monahan.monometer.fragments.FragmentThree;
import com.cyrovan.monahan.monometer.fragments.FragmentTwo;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentOne fragmentOne;
    private FragmentTwo fragmentTwo;
    private FragmentThree fragmentThree;
    private OnFragmentCreatedCallback fragmentCreatedCallback;
    private Bundle settingsBundle;

    public CustomPagerAdapter(FragmentManager fragmentManager) {

        super(fragmentManager);
    }

    /**
     * Only fragments created after this call get the bundle; pages built earlier keep the
     * arguments they already had, null if none was set.
     */
    public void setArguments(Bundle settings) {

        settingsBundle = settings;
    }

    public void setOnFragmentCallback(OnFragmentCreatedCallback callbackListener) {

        fragmentCreatedCallback = callbackListener;
    }

    /**
     * A position outside 0 to 2 returns null; getCount keeps the pager inside that range.
     */
    @Override
    public Fragment getItem(int index) {

        Fragment fragment = null;

        switch (index) {

            case 0:

                fragment = new FragmentOne();
                fragment.setArguments(settingsBundle);

                break;

            case 1:

                fragment = new FragmentTwo();
                fragment.setArguments(settingsBundle);

                break;

            case 2:

                fragment = new FragmentThree();
                fragment.setArguments(settingsBundle);

                break;

        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The base class may hand back a fragment restored from saved state without calling
        // getItem, so references are taken here rather than in getItem.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

        // save the appropriate reference depending on position
        switch (position) {

            case 0:

                fragmentOne = (FragmentOne) createdFragment;
                // The callback is called without a null check, so setOnFragmentCallback must run
                // before the first page is instantiated.
                fragmentCreatedCallback.onFragmentCreated(fragmentOne);

                break;

            case 1:

                fragmentTwo = (FragmentTwo) createdFragment;
                fragmentCreatedCallback.onFragmentCreated(fragmentTwo);

                break;

            case 2:

                fragmentThree = (FragmentThree) createdFragment;
                fragmentCreatedCallback.onFragmentCreated(fragmentThree);

                break;
        }

        return createdFragment;
    }

    @Override
    public int getCount() {

        return 3;
    }

    /**
     * Pages that have not been instantiated yet are skipped by the null checks.
     */
    public void updateFragments() {

        if (fragmentOne != null) {

            fragmentOne.update();
        }

        if (fragmentTwo != null) {

            fragmentTwo.update();
        }

        if (fragmentThree != null) {

            fragmentThree.update();
        }
    }

    public interface OnFragmentCreatedCallback {

        void onFragmentCreated(Fragment fragment);
    }
}
