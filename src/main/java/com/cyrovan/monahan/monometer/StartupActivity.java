/*
 * Launch screen offering two trip types; each button opens the main screen with its type as an
 * extra.
 */
package com.cyrovan.monahan.monometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class StartupActivity extends Activity {
	/**
	 * Extra key shared with MainActivity and the trip service; MainActivity uses 0 when it is
	 * missing.
	 */
	public static final String EXTRA_TRIP_TYPE = "tripType";
	/**
	 * Trip type values carried in that extra: 1 for running, 2 for cycling.
	 */
	public static final int START_RUNNING = 1;
	public static final int START_CYCLING = 2;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_layout);

		findViewById(R.id.start_running).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startMainActivity(START_RUNNING);
			}
		});
		findViewById(R.id.start_cycling).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startMainActivity(START_CYCLING);
			}
		});
	}

	/**
	 * This screen is not finished, so going back from the main screen returns here.
	 */
	private void startMainActivity(int tripType) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(EXTRA_TRIP_TYPE, tripType);
		startActivity(intent);
	}
}
