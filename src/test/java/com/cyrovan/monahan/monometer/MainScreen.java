package com.cyrovan.monahan.monometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.services.TripService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Drives the main screen as a user does: opens it, picks drawer items, answers dialogs and reads
 * what the screen shows.
 */
final class MainScreen {

	private MainScreen() {
	}

	static void grantLocationAndStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static MainActivity open(int tripType) {
		Intent intent = new Intent().putExtra(StartupActivity.EXTRA_TRIP_TYPE, tripType);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Runs what is posted to the main thread, broadcasts, dialogs and snackbars included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Sends trip data to the main screen as TripService does. */
	static void broadcast(MainActivity activity, TripData data) {
		LocalBroadcastManager.getInstance(activity).sendBroadcast(
				new Intent(TripService.TRIP_DATA_INTENT).putExtra("tripData", (Parcelable) data));
		idle();
	}

	static void pickDrawerItem(MainActivity activity, int id) {
		NavigationView drawer = activity.findViewById(R.id.drawer_view);
		drawer.getMenu().performIdentifierAction(id, 0);
		idle();
	}

	/** Presses the confirm or cancel button of the dialog added under the tag. */
	static void answerDialog(Activity activity, String tag, boolean confirm) {
		idle();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		dialog.getDialog().findViewById(confirm ? R.id.btnConfirm : R.id.btnCancel).performClick();
		idle();
	}

	static String dialogMessage(Activity activity, String tag) {
		idle();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		return ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString();
	}

	/** True when a snackbar or any other text view of the screen shows the text. */
	static boolean shows(Activity activity, String text) {
		idle();
		return contains(activity.getWindow().getDecorView(), text);
	}

	private static boolean contains(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
