package com.cyrovan.monahan.monometer.classes;

/**
 * Times are kept in milliseconds. The total only grows while the timer is enabled.
 */
public class Timer {

    private double mPrevTime;
    private double mElapsedTime;
    private double mTotalTime;
    private boolean mTimerEnabled;

    public double getTotalTimeSeconds() {

        return (mTotalTime / 1000);
    }

    /**
     * Returns seconds since the previous call, e.g. 2500 ms gives 2.5. It moves the reference
     * point even while stopped.
     */
    public double getElapsedTime() {

        // get the current time
        long currentTime = System.currentTimeMillis();

        // calculate the time elapsed in milliseconds
        mElapsedTime = currentTime - mPrevTime;

        // update the current time
        mPrevTime = currentTime;

        // only count up the total time if recording
        if (mTimerEnabled) {

            mTotalTime += mElapsedTime;
        }

        // return the time elapsed in seconds
        return mElapsedTime / 1000;
    }

    public void restartTimer() {

        mPrevTime = System.currentTimeMillis();
        mTotalTime = 0;
        mTimerEnabled = true;
    }

    public void resumeTimer() {

        // Resetting the reference keeps the time spent stopped out of the next interval.
        mPrevTime = System.currentTimeMillis();
        mTimerEnabled = true;
    }

    public void stopTimer() {

        mTimerEnabled = false;
    }

    public boolean isTimerEnabled() {

        return mTimerEnabled;
    }
}
