package com.cyrovan.monahan.monometer.fragments;

/**
 * The third page of CustomPagerAdapter. It has no views or values of its own yet.
 */
public class FragmentThree extends BaseFragment {

    @Override
    public void update() {
    }

    @Override
    protected void onInitializeViews() {
    }
}
