/*
 * Feeds hand-made Location fixes straight into TripDataManager and checks the figures in its
 * TripData. It also checks the AverageCalculator window and the Utils distance and time helpers.
 * Each manager test calls restartTrip before the first fix and sleeps 600 ms between fixes meant
 * to count. A larger second constructor argument, 60.0 against 1.0, keeps a 50-foot step from
 * adding distance.
 */
package com.cyrovan.monahan.monometer.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that turn GPS fixes into trip figures. Timer reads real time, so accepted fixes are
 * more than half a second apart.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

    /** About 50 feet of latitude. */
    private static final double STEP = 50 / 364813.0;

    /**
     * Only latitude and altitude are set; one STEP of latitude is about 50 feet.
     */
    private static Location fix(double latitude, double altitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setAltitude(altitude);
        return location;
    }

    @Test
    public void jumpsOver150FeetAndIntervalsUnderHalfASecondAddNoDistance() throws Exception {
        TripDataManager manager = new TripDataManager(1, 1.0);
        manager.restartTrip();
        manager.updateLocation(fix(40, 0));
        Thread.sleep(600);
        // Four STEPs move about 200 feet in one fix, over the 150-foot limit, so neither distance
        // nor time is added.
        manager.updateLocation(fix(40 + 4 * STEP, 0));
        assertEquals(0, manager.getTripData().totalDistanceFeet, 0);
        assertEquals(0, manager.getTripData().totalTimeSeconds, 0);

        Thread.sleep(600);
        // The fix at 5 STEPs adds 50 feet; the one right after it, with no sleep, comes under half
        // a second later and adds nothing.
        manager.updateLocation(fix(40 + 5 * STEP, 0));
        manager.updateLocation(fix(40 + 6 * STEP, 0));
        assertEquals(50, manager.getTripData().totalDistanceFeet, 1);
        // The counted time covers at least the two 600 ms sleeps.
        assertTrue(manager.getTripData().totalTimeSeconds >= 1.2);
        TripData data = manager.getTripData();
        // Minutes per mile is total minutes over total miles; for example, 60 s over 5280 feet
        // gives 1.0.
        assertEquals((data.totalTimeSeconds / 60) / (data.totalDistanceFeet / 5280), data.currentMinuteMile, 0.01);
    }

    @Test
    public void stepsInsideTheDeadZoneFeedSpeedButNotDistance() throws Exception {
        // With 60.0 as the second argument, a 50-foot step falls inside the dead zone: speed turns
        // positive while distance and minutes per mile stay 0.
        TripDataManager manager = new TripDataManager(1, 60.0);
        manager.restartTrip();
        manager.updateLocation(fix(40, 0));
        Thread.sleep(600);
        manager.updateLocation(fix(40 + STEP, 0));
        assertEquals(0, manager.getTripData().totalDistanceFeet, 0);
        assertTrue(manager.getTripData().currentSpeed > 0);
        assertEquals(0, manager.getTripData().currentMinuteMile, 0);
    }

    @Test
    public void maxSpeedAndGainCountOnlyWhileRecording() throws Exception {
        TripDataManager manager = new TripDataManager(1, 1.0);
        manager.restartTrip();
        // restartTrip leaves the trip recording, and one toggle stops it, so the fixes that follow
        // update current speed only.
        manager.toggleStartStop();
        manager.updateLocation(fix(40, 100));
        Thread.sleep(600);
        manager.updateLocation(fix(40 + STEP, 110));
        TripData stopped = manager.getTripData();
        assertTrue(stopped.currentSpeed > 0);
        assertEquals(0, stopped.maxSpeed, 0);
        assertEquals(0, stopped.altitudeGain, 0);
        assertEquals(0, stopped.totalDistanceFeet, 0);

        manager.toggleStartStop();
        Thread.sleep(600);
        manager.updateLocation(fix(40 + 2 * STEP, 105));
        Thread.sleep(600);
        manager.updateLocation(fix(40 + 3 * STEP, 120));
        // stopped still refers to the manager's TripData, so it shows later changes. Gain is 15
        // from the rise 105 to 120, with no credit for the drop 110 to 105. The two steps add
        // about 100 feet.
        assertEquals(15, stopped.altitudeGain, 0);
        assertTrue(stopped.maxSpeed > 0);
        assertEquals(100, stopped.totalDistanceFeet, 2);

        manager.restartTrip();
        manager.updateLocation(fix(40, 120));
        Thread.sleep(600);
        manager.updateLocation(fix(40 + STEP / 5, 120));
        // After restartTrip, a fifth of STEP, about 10 feet, still raises max speed.
        assertTrue(manager.getTripData().maxSpeed > 0);
    }

    @Test
    public void averageCoversOnlyTheLastSamplesOfItsWindow() {
        // With a window of 3, samples 2 and 4 average 3; after 6 and 8 only 4, 6 and 8 remain, so
        // the average is 6.
        AverageCalculator three = new AverageCalculator(3);
        three.addSample(2);
        three.addSample(4);
        assertEquals(3, three.getAverage(), 0);
        three.addSample(6);
        three.addSample(8);
        assertEquals(6, three.getAverage(), 0);

        // A window of 0 behaves like a window of 1: the average is the last sample.
        AverageCalculator none = new AverageCalculator(0);
        none.addSample(5);
        none.addSample(7);
        assertEquals(7, none.getAverage(), 0);
    }

    @Test
    public void distancesAreInFeetAndTimesFormatAsHoursMinutesSeconds() {
        LatLng start = new LatLng(40, -75);
        LatLng kilometreNorth = new LatLng(40 + Math.toDegrees(1000 / 6372800.0), -75);
        // Moving 1000 m along an arc of the radius used here must give 3280.8 feet, so the
        // haversine result is in feet.
        assertEquals(3280.8, Utils.getHaversineDistanceInFeet(start, kilometreNorth), 0.1);
        // One degree of latitude is 364813 feet within 1, the figure STEP is built from.
        assertEquals(364813, Utils.getGreatCircleDistanceInFeet(start, new LatLng(41, -75)), 1);

        assertEquals("01:02:05", Utils.formatTotalTime(3725));
        // 59.9 seconds shows as 00:00:59, so fractions of a second are dropped, not rounded.
        assertEquals("00:00:59", Utils.formatTotalTime(59.9));
    }
}
