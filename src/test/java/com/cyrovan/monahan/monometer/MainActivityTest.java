/*
 * Opens MainActivity through MainScreen with a trip-type extra and checks what the user sees and
 * does. Trip data sent as TripService's broadcast must appear formatted in the running or cycling
 * layout. The overflow menu opens an about dialog and SettingsActivity, and back asks before
 * finishing. The settings test keeps the intent the menu started in a field, so the result can be
 * delivered back to the same main screen. A second openSettings then shows the values the main
 * screen passes on.
 */
package com.cyrovan.monahan.monometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Switch;

import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.fragments.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen's live display, overflow menu and exit, driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Holds the last intent that openSettings captured; receiveResult needs it to route the
	 * settings result back to the main screen.
	 */
	private Intent mSettingsIntent;

	@Test
	public void showsBroadcastTripDataOnTheRunningAndCyclingLayouts() {
		TripData data = new TripData();
		// 7920 feet is 1.5 miles, so both layouts show "1.5"; 3725 seconds is 1 h 2 min 5 s, shown
		// as "01:02:05".
		data.totalDistanceFeet = 7920;
		data.totalTimeSeconds = 3725;
		data.currentSpeed = 12.34;
		// 123.9 is expected as "123", so altitude is cut off rather than rounded; speed 12.34
		// shows one decimal, "12.3".
		data.currentAltitude = 123.9;

		MainActivity running = MainScreen.open(StartupActivity.START_RUNNING);
		MainScreen.broadcast(running, data);
		assertEquals("1.5", MainScreen.text(running, R.id.txtDistance));
		assertEquals("01:02:05", MainScreen.text(running, R.id.txtClockTimer));
		assertEquals("123", MainScreen.text(running, R.id.txtAltitude));

		// The level is sent as a sticky ACTION_BATTERY_CHANGED broadcast before the cycling screen
		// opens; level 80 is expected as "80%".
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		MainActivity cycling = MainScreen.open(StartupActivity.START_CYCLING);
		MainScreen.broadcast(cycling, data);
		assertEquals("1.5", MainScreen.text(cycling, R.id.txtDistance));
		assertEquals("12.3", MainScreen.text(cycling, R.id.txtSpeed));
		assertEquals("80%", MainScreen.text(cycling, R.id.txtBattery));
	}

	/**
	 * Under the land qualifier, the landscape layouts must still carry the running-only
	 * minute-per-mile view and the cycling-only battery view.
	 */
	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTheViewsOfEachTripType() {
		assertNotNull(MainScreen.open(StartupActivity.START_RUNNING).findViewById(R.id.txtMinuteMile));
		assertNotNull(MainScreen.open(StartupActivity.START_CYCLING).findViewById(R.id.txtBattery));
	}

	@Test
	public void aboutShowsTheManifestsVersionName() {
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);
		shadowOf(activity).clickMenuItem(R.id.settings_about);
		// The about dialog is found by its tag, and its message is "Version " followed by the
		// manifest's version name.
		assertEquals("Version 1.0.0", MainScreen.dialogMessage(activity, "aboutDialog"));
	}

	@Test
	public void settingsShowTheStoredValuesAndBackStoresTheEditedOnes() {
		MainActivity main = MainScreen.open(StartupActivity.START_RUNNING);
		SettingsActivity settings = openSettings(main);
		// A setting that was never stored shows as "0".
		assertEquals("0", MainScreen.text(settings, R.id.txt_example_setting_1));

		((EditText) settings.findViewById(R.id.txt_example_setting_1)).setText("12");
		((EditText) settings.findViewById(R.id.txt_example_setting_2)).setText("34");
		((Switch) settings.findViewById(R.id.switch_example_setting)).setChecked(true);
		// Back is what returns the edited values as the settings result; receiveResult hands that
		// result to the main screen, which must keep the values for the next opening.
		settings.onBackPressed();
		shadowOf(main).receiveResult(mSettingsIntent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());

		SettingsActivity again = openSettings(main);
		assertEquals("12", MainScreen.text(again, R.id.txt_example_setting_1));
		assertEquals("34", MainScreen.text(again, R.id.txt_example_setting_2));
		assertTrue(((Switch) again.findViewById(R.id.switch_example_setting)).isChecked());

		((EditText) again.findViewById(R.id.txt_example_setting_1)).setText("");
		again.onSaveInstanceState(new Bundle());
		again.onBackPressed();
		assertEquals(12, shadowOf(again).getResultIntent().getIntExtra(BaseFragment.EXAMPLE_SETTING_STRING_1, 0));
	}

	private SettingsActivity openSettings(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.settings_general);
		// Captures the intent that the menu item started for a result, so SettingsActivity is
		// built with the extras the main screen put in it.
		mSettingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SettingsActivity.class, mSettingsIntent).setup().get();
	}

	@Test
	public void backAsksToExitAndOnlyConfirmingCloses() {
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);
		activity.onBackPressed();
		// Cancelling the confirmation dialog leaves the activity running; only a confirm finishes
		// it.
		MainScreen.answerDialog(activity, "confirmationDialog", false);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		MainScreen.answerDialog(activity, "confirmationDialog", true);
		assertTrue(activity.isFinishing());
	}
}
