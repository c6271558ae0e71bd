package com.cyrovan.monahan.monometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's overflow menu, dialogs and exit, driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity openMainScreen(int tripType) {
		Intent intent = new Intent().putExtra(StartupActivity.EXTRA_TRIP_TYPE, tripType);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static String dialogText(MainActivity activity, String tag, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTheManifestsVersionName() {
		MainActivity activity = openMainScreen(StartupActivity.START_RUNNING);
		shadowOf(activity).clickMenuItem(R.id.settings_about);
		assertEquals("Version 1.0.0", dialogText(activity, "aboutDialog", R.id.message));
	}
}
