/*
 * Abstract base for the trip screens. It reads the trip type from the argument bundle and, once
 * the activity is created, has the subclass set up its views before notifying an optional
 * listener. That order lets the listener assume the views are ready and call update.
 */
package com.cyrovan.monahan.monometer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * Public, non-final keys shared by any code that reads or writes settings.
     */
    public static String SETTINGS = "settings";
    public static String EXAMPLE_SETTING_STRING_1 = "example_setting_string_1";
    public static String EXAMPLE_SETTING_STRING_2 = "example_setting_string_2";
    public static String EXAMPLE_SETTING_SWITCH = "example_setting_switch";
    private OnFragmentCreatedListener fragmentListener;
    // 1 = running, 2 = cycling
    protected int mTripType;

    public interface OnFragmentCreatedListener {
        void onFragmentCreated();
    }
    public void setOnFragmentCreatedListener(OnFragmentCreatedListener listener) {
        fragmentListener = listener;
    }

    @Override
    public void setArguments(Bundle args) {
        // With a null bundle mTripType keeps its current value; a bundle without "tripType" sets
        // it to 0, which neither trip type uses.
        if(args != null) {
            mTripType = args.getInt("tripType", 0);
        }
        super.setArguments(args);
    }

    public abstract void update();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before the listener call, so that anything the listener triggers finds the
        // subclass's views already looked up.
        onInitializeViews();
        if (fragmentListener != null) {
            fragmentListener.onFragmentCreated();
        }
    }

    protected abstract void onInitializeViews();
}
