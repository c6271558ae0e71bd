/*
 * Resolves the launch intent from the package manager, builds the activity it names, and clicks
 * each start button in turn. openMainScreen reads the intent each click started and checks that it
 * targets MainActivity with the matching trip type. It then builds the main screen from that
 * intent. The running screen must have the minute-per-mile view and no battery view, and the
 * cycling screen the reverse.
 */
package com.cyrovan.monahan.monometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the package's launch intent from the manifest opens
 * StartupActivity, and each of its buttons opens the main screen for its trip type.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	@Test
	public void launcherOpensStartupAndEachButtonOpensItsMainScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());
		Activity startup = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		startup.findViewById(R.id.start_running).performClick();
		MainActivity running = openMainScreen(startup, StartupActivity.START_RUNNING);
		assertNotNull(running.findViewById(R.id.txtMinuteMile));
		assertNull(running.findViewById(R.id.txtBattery));

		startup.findViewById(R.id.start_cycling).performClick();
		MainActivity cycling = openMainScreen(startup, StartupActivity.START_CYCLING);
		assertNotNull(cycling.findViewById(R.id.txtBattery));
		assertNull(cycling.findViewById(R.id.txtMinuteMile));
	}

	private static MainActivity openMainScreen(Activity startup, int tripType) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// activity started by the latest click.
		Intent intent = shadowOf(startup).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The trip type must arrive as the int extra that MainActivity reads, equal to the
		// constant of the button clicked.
		assertEquals(tripType, intent.getIntExtra(StartupActivity.EXTRA_TRIP_TYPE, 0));
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
