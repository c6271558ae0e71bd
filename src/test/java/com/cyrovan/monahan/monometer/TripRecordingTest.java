/*
 * Opens the main screen, takes the TripService start it requested, and drives that service with
 * simulated GPS fixes through Robolectric's LocationManager shadow. A receiver registered on the
 * local broadcast manager keeps the last TripData the service sent in mLastData, so each fix is
 * followed by a check of the figures it produced. Clicks on the main screen's clock, max-speed and
 * gain views are expected to reach the same service and change those figures.
 */
package com.cyrovan.monahan.monometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.classes.Utils;
import com.cyrovan.monahan.monometer.services.TripService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The main screen starting TripService, and a trip recorded from GPS fixes and controlled from the
 * main screen, with the service started as the main screen asks.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {

	private static final double LATITUDE = 40.0;
	private static final double LONGITUDE = -75.0;
	/** About 50 feet of latitude. */
	private static final double STEP = 50 / 364813.0;

	/**
	 * Written by the receiver on the main thread; fix idles the looper, so this holds the data of
	 * the latest fix before a test reads it.
	 */
	private TripData mLastData;

	@Test
	public void mainScreenStartsTheServiceForItsTripTypeAndMakesTheTripsFolder() {
		MainScreen.grantLocationAndStorage();
		MainScreen.open(StartupActivity.START_CYCLING);

		// With both permissions granted, opening the screen starts the service with the trip type
		// passed through and creates the MonoMeter folder on external storage.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TripService.class.getName(), service.getComponent().getClassName());
		assertEquals(StartupActivity.START_CYCLING, service.getIntExtra(StartupActivity.EXTRA_TRIP_TYPE, 0));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MonoMeter").isDirectory());
	}

	@Test
	public void withoutLocationPermissionItAsksAndADenialClosesIt() {
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);

		// Without a granted permission the screen requests fine location and starts no service; a
		// denial in the result finishes the activity.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recordsFixesAndObeysTheMainScreensControls() throws Exception {
		MainScreen.grantLocationAndStorage();
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);
		Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		TripService service = Robolectric.buildService(TripService.class, serviceIntent).create().startCommand(0, 1).get();
		// After create and startCommand, the service is expected to run in the foreground with a
		// notification.
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mLastData = intent.getParcelableExtra("tripData");
			}
		}, new IntentFilter(TripService.TRIP_DATA_INTENT));

		MainScreen.pickDrawerItem(activity, R.id.menu_item_2);
		// Before any fix, the record item shows "GPS not fixed" instead of starting a recording.
		assertTrue(MainScreen.shows(activity, "GPS not fixed"));

		fix(LATITUDE, 100);
		// The first fix alone does not start recording; the drawer item pressed after it does.
		assertFalse(mLastData.isRecording);
		MainScreen.pickDrawerItem(activity, R.id.menu_item_2);
		// The sleep puts the next fix more than half a second after the last one, the least gap at
		// which a fix adds distance.
		Thread.sleep(600);
		fix(LATITUDE + STEP, 110);
		assertTrue(mLastData.isRecording);
		// One STEP north is about 50 feet, so the distance is 50 within 1 foot, and the rise from
		// 100 to 110 gives gain 10.
		assertEquals(50, mLastData.totalDistanceFeet, 1);
		// The expected speed is in miles per hour, 50/5280 miles over the elapsed hours, and it is
		// checked within 10 percent.
		double speed = (50 / 5280.0) / (mLastData.totalTimeSeconds / 3600);
		assertEquals(speed, mLastData.currentSpeed, speed * 0.1);
		assertEquals(mLastData.currentSpeed, mLastData.maxSpeed, 0);
		assertEquals(10, mLastData.altitudeGain, 0);

		// Clicking the max-speed and gain views resets both to 0 at the next fix, which repeats
		// position and altitude so nothing is added back.
		activity.findViewById(R.id.txtMaxSpeed).performClick();
		activity.findViewById(R.id.txtGain).performClick();
		fix(LATITUDE + STEP, 110);
		assertEquals(0, mLastData.maxSpeed, 0);
		assertEquals(0, mLastData.altitudeGain, 0);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(notifications.getNotificationChannel(TripService.CHANNEL_ID));
		// The notification shown on the service's channel carries the trip duration, in the same
		// format as the clock.
		Notification notification = shadowOf(notifications).getNotification(TripService.NOTIFICATION_ID);
		assertEquals("Trip Duration: " + Utils.formatTotalTime(mLastData.totalTimeSeconds),
				notification.extras.getString(Notification.EXTRA_TEXT));

		// A click on the clock stops recording and keeps the distance; a long click restarts the
		// trip, recording again from 0 feet.
		activity.findViewById(R.id.txtClockTimer).performClick();
		fix(LATITUDE + STEP, 110);
		assertFalse(mLastData.isRecording);
		assertEquals(50, mLastData.totalDistanceFeet, 1);

		activity.findViewById(R.id.txtClockTimer).performLongClick();
		fix(LATITUDE + STEP, 110);
		assertTrue(mLastData.isRecording);
		assertEquals(0, mLastData.totalDistanceFeet, 0);

		// Turning the GPS provider off shows "GPS Disabled!" on the main screen; onDestroy then
		// stops the service that was built by hand.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertTrue(MainScreen.shows(activity, "GPS Disabled!"));
		service.onDestroy();
	}

	private void fix(double latitude, double altitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(LONGITUDE);
		location.setAltitude(altitude);
		location.setAccuracy(3);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		// Idling delivers the service's broadcast to the receiver before the caller reads
		// mLastData.
		MainScreen.idle();
	}
}
