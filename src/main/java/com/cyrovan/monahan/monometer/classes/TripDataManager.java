package com.cyrovan.monahan.monometer.classes;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Turns successive location fixes into speed, distance, time and altitude figures held in one live
 * TripData.
 */
public class TripDataManager {

    private double mPrevAltitude;
    private Timer mTimer;
    private TripData mTripData;

    private LatLng mPrevLatLng;

    private AverageCalculator mSpeedAverageCalculator;
    private AverageCalculator mMinuteMileAverageCalculator;
    private int mAverageSamples;
    private double mDistanceDeadZone;
    private double mPrevMaxSpeed;

    public TripDataManager(int averageSamples, double distanceDeadZone) {

        initialize(averageSamples);
        mAverageSamples = averageSamples;
        mDistanceDeadZone = distanceDeadZone;
    }

    public void initialize(int averageSamples) {

        mTripData = new TripData();

        mSpeedAverageCalculator = new AverageCalculator(averageSamples);
        mMinuteMileAverageCalculator = new AverageCalculator(averageSamples);

        mTimer = new Timer();
        mPrevMaxSpeed = 0;

        mTripData.isRecording = false;
        // Starting at (0, 0) makes the first real fix look far away, so that fix only sets the
        // starting point.
        mPrevLatLng = new LatLng(0, 0);
    }

    public void updateLocation(Location location) {

        // get lat and long from new location
        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // calculate the distance between this point and the last recorded point
        double incrementalDistance = Utils.getGreatCircleDistanceInFeet(mPrevLatLng, currentLatLng);

        // save the current point so it can be used as the previous point next time
        mPrevLatLng = currentLatLng;

        // check if the incremental distance is too far, for example if a GPS signal is first acquired
        if (incrementalDistance > 150) {

            // Jumps over 150 ft add neither distance nor time. The timer is not read here, so the
            // next accepted fix measures elapsed time from the last timer read.
            mPrevLatLng = currentLatLng;
            mPrevAltitude = location.getAltitude();

        } else {

            // find the elapsed time between this point and the previous recorded point, and use it to determine the timer's total time
            double elapsedTime = mTimer.getElapsedTime();

            // first check if the elapsed time is very small, for example if GPS signal is jumping on start
            if (elapsedTime < .5) {

                // The timer and previous position have already moved on, so the distance covered
                // in this short interval is dropped, not carried forward.
                return;

            } else {

                // update total duration of trip if timer is running
                mTripData.totalTimeSeconds = mTimer.getTotalTimeSeconds();

                // use the incremental distance / elapsed time to calculate the current speed in miles per hour
                double averageSpeed = ((incrementalDistance / 5280) / (elapsedTime / 3600));

                // check if speed could be unrealistic (due to GPS issues)
                if (averageSpeed > 150) {

                    // start this entry over at zero to 'throw out this result'
                    averageSpeed = 0;
                }

                // a NaN result is treated as zero speed
                if (Double.isNaN(averageSpeed)) {

                    // NaN can come from the distance calculation when two fixes are nearly
                    // identical.
                    averageSpeed = 0;
                }

                // add this result to the group of samples and then take the average to smooth it out.
                // remember that the current speed should be 0 when we're not moving, not just the last recorded speed
                mSpeedAverageCalculator.addSample(averageSpeed);
                // Example: 44 ft in 1 s gives a sample of 30 mph. A rejected fix adds a sample of
                // 0, which pulls the smoothed speed down rather than leaving it frozen.
                mTripData.currentSpeed = mSpeedAverageCalculator.getAverage();

                // if the trip is being recorded, keep track of the total distance travelled
                if (mTripData.isRecording && incrementalDistance > mDistanceDeadZone) {

                    // Steps no larger than the dead zone stay out of the total, though they still
                    // feed the speed.
                    mTripData.totalDistanceFeet += incrementalDistance;
                }

                // calculate and average the current minute mile, skipping NaN and infinite results
                // (e.g. zero distance over zero or more total time at the start of the trip)
                double minuteMile = ((mTripData.totalTimeSeconds / 60) / (mTripData.totalDistanceFeet / 5280));

                // Example: 5280 ft over 120 s of total time gives 2 / 1 = 2 minutes per mile.
                if (!Double.isNaN(minuteMile) && !Double.isInfinite(minuteMile)) {

                    // add this to the set and use the average as the minute mile, otherwise the number will jump around a lot
                    mMinuteMileAverageCalculator.addSample(minuteMile);
                    mTripData.currentMinuteMile = mMinuteMileAverageCalculator.getAverage();
                }

                // always update altitude and accuracy
                mTripData.currentAltitude = location.getAltitude();

                if (location.hasAccuracy()) {

                    // Without an accuracy reading, the previous value is kept.
                    mTripData.currentAccuracy = location.getAccuracy();
                }

                // calculate the current overall average speed
                double averageTripSpeed = ((mTripData.totalDistanceFeet / 5280) / (mTripData.totalTimeSeconds / 3600));

                // save the average speed as long as it is not at an unrealistic speed or a NaN (will happen on first recorded point)
                if (averageTripSpeed < 150 && !Double.isNaN(averageTripSpeed)) {

                    // Example: 10560 ft over 600 s gives 2 / (1/6) = 12 mph. Distance with zero
                    // total time gives Infinity, which the < 150 test also rejects, so the old
                    // value is kept.
                    mTripData.totalAverageSpeed = averageTripSpeed;
                }

                // update the altitude gain if the trip is being recorded and the elevation has gotten higher since the last point
                if (mTripData.isRecording) {

                    // Only climbs add. Descents just lower the baseline set below, so gain never
                    // decreases except on reset.
                    if (location.getAltitude() > mPrevAltitude) {

                    mTripData.altitudeGain += (location.getAltitude() - mPrevAltitude);
                    }
                }

                // update the previous altitude
                mPrevAltitude = location.getAltitude();

                // save the max speed if the current speed is greater than the previous max. it will get reset to 0 when stopping / resetting
                if (mTripData.isRecording && mSpeedAverageCalculator.getAverage() > mPrevMaxSpeed) {

                    // Uses the smoothed speed, so one-fix spikes are damped. mPrevMaxSpeed is
                    // cleared by resetMaxSpeed and by initialize.
                    mTripData.maxSpeed = mSpeedAverageCalculator.getAverage();
                    mPrevMaxSpeed = mSpeedAverageCalculator.getAverage();
                }
            }
        }
    }

    public TripData getTripData() {

        // Returns the live object, so callers see later updates. restartTrip replaces it, and
        // references taken before that stop changing.
        return mTripData;
    }

    public void restartTrip() {

        // Builds a fresh TripData, timer and averages. restartTimer then zeroes the total time.
        initialize(mAverageSamples);

        // start the timer
        mTimer.restartTimer();

        // tell class we've started timer so it can update total distance
        mTripData.isRecording = true;
    }

    public void toggleStartStop() {

        // Stopping and resuming keep the totals; only restartTrip zeroes them.
        if (mTripData.isRecording) {

            // we're currently recording. stop the timer
            mTimer.stopTimer();

            // tell class we've stopped timer so it doesn't update total distance
            mTripData.isRecording = false;

        } else {

            // we're not currently recording. start the timer
            mTimer.resumeTimer();

            // tell class we've started timer so it can update total distance
            mTripData.isRecording = true;
        }
    }

    public void resetMaxSpeed() {

        mPrevMaxSpeed = 0;
        mTripData.maxSpeed = 0;
    }

    public void resetAltGained() {

        // The next climb counts from the current altitude.
        mPrevAltitude = mTripData.currentAltitude;
        mTripData.altitudeGain = 0;
    }
}
