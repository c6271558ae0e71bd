/*
 * Dashboard for a running or cycling trip, picked by mTripType, the trip type from the arguments.
 * onCreateView inflates a layout for the trip type and screen orientation. onInitializeViews looks
 * up the shared text views plus the ones for that type, and wires taps to the optional listener.
 * updateValues and updateTime write TripData and elapsed time into those views. A battery
 * receiver, registered in onResume and removed in onPause, writes the battery level only where the
 * cycling layout supplied a battery view.
 */
package com.cyrovan.monahan.monometer.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovan.monahan.monometer.R;
import com.cyrovan.monahan.monometer.StartupActivity;
import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.classes.Utils;

import java.util.Objects;

public class FragmentOne extends BaseFragment {
    private TextView mTime;
    private TextView mElapsedTime;
    private TextView mTotalDistance;
    private TextView mAverageMinuteMile;
    private TextView mMinuteMile;
    private TextView mCurrentSpeed;
    private TextView mAverageSpeed;
    private TextView mCadence;
    private TextView mMaxSpeed;
    private TextView mBatteryTxt;
    private TextView mAmPm;
    private TextView mAltitude;
    private TextView mAltitudeGain;
    private TextView mAccuracy;
    /**
     * Optional; every use is null-checked, so with no listener, taps and errors are ignored.
     */
    private OnFragmentOneListener fragmentOneListener;

    public interface OnFragmentOneListener {
        void onResetAltGained();
        void onResetMaxSpeed();
        void onRestart();
        void onStartStop();
        void onError(String message);
    }

    public void setFragmentOneListener(OnFragmentOneListener listener) {
        fragmentOneListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;

        // Four layouts in total: running or cycling, each in portrait or landscape.
        switch(mTripType) {
            case StartupActivity.START_RUNNING:
                // Any orientation other than portrait, including undefined, gets the landscape
                // layout.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view = inflater.inflate(R.layout.running_layout_portrait, container, false);
                } else {
                    view = inflater.inflate(R.layout.running_layout_landscape, container, false);
                }
                break;

            case StartupActivity.START_CYCLING:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view = inflater.inflate(R.layout.cycling_layout_portrait, container, false);
                } else {
                    view = inflater.inflate(R.layout.cycling_layout_landscape, container, false);
                }
                break;

            // An unknown type returns no view and only reports the error, so the fragment shows
            // nothing.
            default:
                view = null;
                if (fragmentOneListener != null) {
                    fragmentOneListener.onError("Invalid StartupActivity Type");
                }
                break;
        }

        return view;
    }

    @Override
    protected void onInitializeViews() {
        // Looked up through the activity, so the search covers the whole activity view tree and
        // not only this fragment's layout.
        mTotalDistance = getActivity().findViewById(R.id.txtDistance);
        mMaxSpeed = getActivity().findViewById(R.id.txtMaxSpeed);
        mAverageSpeed = getActivity().findViewById(R.id.txtAverageSpeed);
        mElapsedTime = getActivity().findViewById(R.id.txtClockTimer);
        mAltitude = getActivity().findViewById(R.id.txtAltitude);
        mAltitudeGain = getActivity().findViewById(R.id.txtGain);
        mAccuracy = getActivity().findViewById(R.id.txtAccuracy);

        // The views for the other trip type stay null, which is why updateValues switches on the
        // same value and touches only this type's views.
        switch (mTripType) {
            case StartupActivity.START_RUNNING:
                mMinuteMile = getActivity().findViewById(R.id.txtMinuteMile);
                mAverageMinuteMile = getActivity().findViewById(R.id.txtAverageMinuteMile);
                break;

            case StartupActivity.START_CYCLING:
                mCadence = getActivity().findViewById(R.id.txtTime);
                mBatteryTxt = getActivity().findViewById(R.id.txtBattery);
                mCurrentSpeed = getActivity().findViewById(R.id.txtSpeed);
                mTime = getActivity().findViewById(R.id.txtTime);
                mAmPm = getActivity().findViewById(R.id.txtAmPm);
                break;

            default:
                if (fragmentOneListener != null) {
                    fragmentOneListener.onError("UpdateValues error");
                }
                break;
        }

        // A short tap on the elapsed timer toggles start/stop, and a long press restarts.
        mElapsedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentOneListener != null) {
                    fragmentOneListener.onStartStop();
                }
            }
        });

        mElapsedTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false when no listener is set leaves the long press unconsumed;
                // returning true stops a click from also firing.
                boolean success = false;
                if(fragmentOneListener != null) {
                    fragmentOneListener.onRestart();
                    success = true;
                }

                return success;
            }
        });

        // Tapping the max speed or altitude gain value asks the listener to reset that figure.
        mMaxSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentOneListener != null) {
                    fragmentOneListener.onResetMaxSpeed();
                }
            }
        });

        mAltitudeGain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentOneListener != null) {
                    fragmentOneListener.onResetAltGained();
                }
            }
        });
    }

    @Override
    public void update() {
    }

    /**
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    @SuppressLint("DefaultLocale")
    public void updateValues(TripData tripData) {
        // Converts feet to miles at 5280 feet per mile: 7920 feet shows as 1.5.
        mTotalDistance.setText(String.format("%.1f", tripData.totalDistanceFeet / 5280.0));
        mMaxSpeed.setText(String.format("%.1f", tripData.maxSpeed));
        mAverageSpeed.setText(String.format("%.1f", tripData.totalAverageSpeed));
        // The int cast truncates, so an altitude of 123.9 shows as 123.
        mAltitude.setText(String.format("%d", (int)tripData.currentAltitude));
        mAltitudeGain.setText(String.format("%d", (int)tripData.altitudeGain));
        // Shown as an upper bound with one decimal: an accuracy of 4.26 shows as "<4.3".
        mAccuracy.setText(String.format("<%.1f", tripData.currentAccuracy));

        switch (mTripType) {
            case StartupActivity.START_RUNNING:
                mMinuteMile.setText(String.format("%.1f", tripData.currentMinuteMile));
                mAverageMinuteMile.setText(String.format("%.1f", tripData.averageMinuteMile));
                break;

            case StartupActivity.START_CYCLING:
                mCurrentSpeed.setText(String.format("%.1f", tripData.currentSpeed));
                // The cycling layout also shows the current time of day and an AM/PM marker, both
                // built by Utils.
                mTime.setText(Utils.formatCurrentTime());
                mAmPm.setText(Utils.formatCurrentAmpm());
                break;

            default:
                if (fragmentOneListener != null) {
                    fragmentOneListener.onError("UpdateValues error");
                }
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    public void updateTime(double totalTime) {
        // Kept apart from updateValues so the timer can be refreshed on its own.
        mElapsedTime.setText(Utils.formatTotalTime(totalTime));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; requireNonNull throws if the fragment has no
        // activity at this point.
        Objects.requireNonNull(getActivity()).unregisterReceiver(mBatInfoReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Objects.requireNonNull(getActivity()).registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Created with the fragment, so the same instance is registered and unregistered on each
     * resume/pause cycle.
     */
    private BroadcastReceiver mBatInfoReceiver
            = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the raw EXTRA_LEVEL value with a percent sign, e.g. 87 becomes "87%"; a
            // missing extra shows 0%.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // Null for running trips, where the battery view is never looked up.
            if(mBatteryTxt != null) {
                mBatteryTxt.setText(String.valueOf(level) + "%" );
            }
        }
    };
}
