package com.cyrovan.monahan.monometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.services.TripService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's live display, overflow menu and exit, driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsBroadcastTripDataOnTheRunningAndCyclingLayouts() {
		TripData data = new TripData();
		data.totalDistanceFeet = 7920;
		data.totalTimeSeconds = 3725;
		data.currentSpeed = 12.34;
		data.currentAltitude = 123.9;

		MainActivity running = MainScreen.open(StartupActivity.START_RUNNING);
		broadcast(running, data);
		assertEquals("1.5", MainScreen.text(running, R.id.txtDistance));
		assertEquals("01:02:05", MainScreen.text(running, R.id.txtClockTimer));
		assertEquals("123", MainScreen.text(running, R.id.txtAltitude));

		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		MainActivity cycling = MainScreen.open(StartupActivity.START_CYCLING);
		broadcast(cycling, data);
		assertEquals("1.5", MainScreen.text(cycling, R.id.txtDistance));
		assertEquals("12.3", MainScreen.text(cycling, R.id.txtSpeed));
		assertEquals("80%", MainScreen.text(cycling, R.id.txtBattery));
	}

	private static void broadcast(MainActivity activity, TripData data) {
		LocalBroadcastManager.getInstance(activity).sendBroadcast(
				new Intent(TripService.TRIP_DATA_INTENT).putExtra("tripData", (Parcelable) data));
		MainScreen.idle();
	}

	@Test
	public void aboutShowsTheManifestsVersionName() {
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);
		shadowOf(activity).clickMenuItem(R.id.settings_about);
		assertEquals("Version 1.0.0", MainScreen.dialogMessage(activity, "aboutDialog"));
	}
}
