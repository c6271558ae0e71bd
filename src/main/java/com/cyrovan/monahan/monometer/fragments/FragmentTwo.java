package com.cyrovan.monahan.monometer.fragments;

/**
 * The second page of CustomPagerAdapter. It has no views or values of its own yet.
 */
public class FragmentTwo extends BaseFragment {

    @Override
    public void update() {
    }

    @Override
    protected void onInitializeViews() {
    }
}
