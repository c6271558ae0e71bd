/*
 * Writes TripData objects into the MonoMeter folder of external storage with Utils.serialize and
 * checks how the app reads them back. The paths covered are the main screen's save prompt, the
 * previous-trips list, long-press deletion and the raw Utils calls. trip, tripsFolder and save
 * build a trip with fixed figures and store it under a name in that folder. openPreviousTrips
 * picks the drawer item, builds PreviousTripsActivity from the intent it started, and populates
 * the list rows so they can be read and pressed.
 */
package com.cyrovan.monahan.monometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.classes.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Saving trips into the external trips folder, listing and deleting them, and the storage calls
 * of Utils that these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TripFilesTest {

	/**
	 * Every trip gets average 12, max 15.25, 600 seconds and gain 30.9, so only the date and
	 * distance vary between rows.
	 */
	private static TripData trip(String date, double distanceFeet) {
		TripData trip = new TripData();
		trip.date = date;
		trip.totalDistanceFeet = distanceFeet;
		trip.totalAverageSpeed = 12;
		trip.maxSpeed = 15.25;
		trip.totalTimeSeconds = 600;
		trip.altitudeGain = 30.9;
		return trip;
	}

	private static String tripsFolder() {
		return Environment.getExternalStorageDirectory() + "/MonoMeter/";
	}

	/** Writes a trip file as MainActivity does, with the file's own name inside. */
	private static void save(String name, TripData trip) {
		// The filename stored in the trip is its full path, which the delete test reads back to
		// find the file on disk.
		trip.filename = tripsFolder() + name;
		Utils.serialize(trip.filename, trip);
	}

	@Test
	public void confirmingTheSavePromptWritesTheTripIntoTheTripsFolder() {
		MainScreen.grantLocationAndStorage();
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);
		// No date is set, so the saved copy must be stamped with the current date by the save path
		// itself.
		TripData recording = trip(null, 7920);
		recording.isRecording = true;
		MainScreen.broadcast(activity, recording);

		// With the recording trip broadcast above, this drawer item is expected to open the save
		// prompt tagged "saveDialog".
		MainScreen.pickDrawerItem(activity, R.id.menu_item_2);
		MainScreen.answerDialog(activity, "saveDialog", true);
		assertTrue(MainScreen.shows(activity, "Trip saved successfully"));

		ArrayList<TripData> saved = Utils.getTripData();
		assertEquals(1, saved.size());
		assertEquals(7920, saved.get(0).totalDistanceFeet, 0);
		assertEquals(600, saved.get(0).totalTimeSeconds, 0);
		assertEquals(Utils.formatCurrentDate(), saved.get(0).date);
		// The saved file must lie inside the trips folder, which is also where getTripData looks.
		assertTrue(saved.get(0).filename.startsWith(tripsFolder()));
	}

	@Test
	public void previousTripsListsEachSavedTripOrSaysThereAreNone() {
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);
		MainScreen.pickDrawerItem(activity, R.id.menu_item_5);
		// With no saved trips, the drawer item shows this message instead of opening the list.
		assertTrue(MainScreen.shows(activity, "No previous trips found"));

		save("a", trip("Dec 1", 7920));
		save("b", trip("Dec 2", 5280));
		ListView list = openPreviousTrips(activity).findViewById(R.id.uxTripList);
		// The folder's order is not fixed, so each row is matched by its date: 7920 feet shows as
		// "1.5" and 5280 as "1.0".
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			boolean first = "Dec 1".equals(MainScreen.text(row, R.id.txtDate));
			assertEquals(first ? "1.5" : "1.0", MainScreen.text(row, R.id.txtDistance));
			assertEquals("12.0", MainScreen.text(row, R.id.txtAverageSpeed));
			// 15.25 shows as "15.3" and 600 s as "00:10:00"; gain 30.9 shows as "30", cut off
			// rather than rounded.
			assertEquals("15.3", MainScreen.text(row, R.id.txtMaxSpeed));
			assertEquals("00:10:00", MainScreen.text(row, R.id.txtTime));
			assertEquals("30", MainScreen.text(row, R.id.txtGain));
		}
	}

	@Test
	public void longPressAndConfirmDeletesATripAndTheLastDeletionClosesTheList() {
		MainScreen.grantLocationAndStorage();
		MainActivity activity = MainScreen.open(StartupActivity.START_RUNNING);
		save("a", trip("Dec 1", 7920));
		save("b", trip("Dec 2", 5280));
		PreviousTripsActivity trips = openPreviousTrips(activity);
		ListView list = trips.findViewById(R.id.uxTripList);

		longPress(list, 0);
		// Cancelling the delete dialog leaves both files on disk.
		MainScreen.answerDialog(trips, "deleteFileDialog", false);
		assertEquals(2, new File(tripsFolder()).list().length);

		// The path is read before deleting, because the row at position 0 then holds the other
		// trip.
		String deleted = ((TripData) list.getItemAtPosition(0)).filename;
		longPress(list, 0);
		MainScreen.answerDialog(trips, "deleteFileDialog", true);
		assertFalse(new File(deleted).exists());
		// After one deletion the list stays open with one row; deleting the last trip empties the
		// folder and finishes the activity.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(trips.isFinishing());

		longPress(list, 0);
		MainScreen.answerDialog(trips, "deleteFileDialog", true);
		assertEquals(0, new File(tripsFolder()).list().length);
		assertTrue(trips.isFinishing());
	}

	private static PreviousTripsActivity openPreviousTrips(MainActivity activity) {
		MainScreen.pickDrawerItem(activity, R.id.menu_item_5);
		PreviousTripsActivity trips = Robolectric.buildActivity(PreviousTripsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// Without populateItems the ListView has no child rows to read or long-press.
		shadowOf((ListView) trips.findViewById(R.id.uxTripList)).populateItems();
		return trips;
	}

	private static void longPress(ListView list, int position) {
		// Calls the listener directly with the row at that position, as a long press on it would.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
	}

	@Test
	public void utilsStorageRoundTripsAndReportsWhatIsMissing() {
		// Before anything is written, getTripData returns null rather than an empty list.
		assertNull(Utils.getTripData());

		String path = tripsFolder() + "trip";
		assertTrue(Utils.serialize(path, trip("Dec 3", 5280)));
		assertEquals("Dec 3", ((TripData) Utils.deserialize(path)).date);
		Context context = RuntimeEnvironment.getApplication();
		// The Context overloads take a bare name instead of a path and round-trip a trip in the
		// same way.
		assertTrue(Utils.serialize(context, "trip", trip("Dec 4", 5280)));
		assertEquals("Dec 4", ((TripData) Utils.deserialize(context, "trip")).date);

		// The folder now holds the trip at path plus this string, so the size is 2; an entry that
		// is not a TripData comes back as null, and callers must expect null entries.
		Utils.serialize(tripsFolder() + "other", "not a trip");
		assertEquals(2, Utils.getTripData().size());
		assertTrue(Utils.getTripData().contains(null));

		// deleteFile returns true only for a file that existed; a second delete returns false, and
		// reading the removed path gives null.
		assertTrue(Utils.deleteFile(path));
		assertFalse(Utils.deleteFile(path));
		assertNull(Utils.deserialize(path));
	}
}
