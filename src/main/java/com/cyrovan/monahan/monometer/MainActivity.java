/*
 * Hosts the single trip screen: it shows one fragment, starts the trip service once location
 * permission is held, and links the two through local broadcasts. The service's "trip-data-intent"
 * broadcasts replace mTripData and refresh the fragment. Commands from the drawer or the
 * fragment's buttons go back to the service as "recording-state-intent-to-service" or reset
 * broadcasts. mTripData is the shared state: recording commands are refused until it exists, it
 * survives recreation through the saved-instance bundle, and it is copied when a save is offered.
 * Settings live in shared preferences and travel as a bundle to the fragment and to the settings
 * screen, then are written back from that screen's result.
 */
package com.cyrovan.monahan.monometer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.classes.Utils;
import com.cyrovan.monahan.monometer.dialogs.AboutDialog;
import com.cyrovan.monahan.monometer.dialogs.SimpleDialog;
import com.cyrovan.monahan.monometer.fragments.BaseFragment;
import com.cyrovan.monahan.monometer.fragments.FragmentOne;
import com.cyrovan.monahan.monometer.services.TripService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Request code for the settings screen; onActivityResult matches on it.
	 */
	private static final int REQUEST_SETTINGS = 0;

	private DrawerLayout mDrawer;
	private Menu mMenu;
	private FragmentOne mFragmentOne;
	/**
	 * Latest snapshot from the service; null until the first trip-data broadcast or a restored
	 * state.
	 */
	private TripData mTripData;
	/**
	 * Trip type chosen on the startup screen, 0 when the extra is missing; forwarded to the
	 * service and to the fragment's arguments.
	 */
	private int mTripType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mTripType = getIntent().getIntExtra(StartupActivity.EXTRA_TRIP_TYPE, 0);

		setContentView(R.layout.home_screen_layout_wrapper);
		// The permit-all policy turns off StrictMode's thread checks, so blocking work on the main
		// thread, such as the file write when a trip is saved, is not reported.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mDrawer = findViewById(R.id.drawer_layout);

		NavigationView navigationView = findViewById(R.id.drawer_view);
		navigationView.setNavigationItemSelectedListener(this);

		// The fragment is set up before the permission check, so the screen appears whether or not
		// permission is already held.
		initializeSinglePage();

		// The request is made only when both fine and coarse location are denied; if either is
		// granted, the service starts. The request uses code 1, answered in
		// onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}
		else {
			// Starting only when the service is not already running keeps a recreated activity
			// from sending it another start.
			if (!isMyServiceRunning(TripService.class)) {
				startService(getServiceIntent());
			}
			// This check may itself raise a storage permission request; in that case the folder is
			// not created on this pass.
			if(isStoragePermissionGranted()) {
				String directory = Environment.getExternalStorageDirectory().getPath() + "/MonoMeter/";
				File dir = new File(directory);
				if (!dir.exists()) {
					dir.mkdir();
				}
			}
		}
	}

	/**
	 * Before API 23 the answer is always true; from API 23 on, a missing grant triggers a request
	 * with code 1 and the method returns false at once, without waiting for the user.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

	private Intent getServiceIntent() {
		Intent serviceIntent = new Intent(MainActivity.this, TripService.class);
		serviceIntent.putExtra(StartupActivity.EXTRA_TRIP_TYPE, mTripType);
		return serviceIntent;
	}

	/**
	 * Scans every running service and matches on the fully qualified class name.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The fragment's start/stop and restart buttons are routed through onNavigationItemSelected
	 * with the matching drawer items, so they get the same null-data checks and save prompt; the
	 * reset buttons go straight to the service.
	 */
	private void initializeSinglePage() {
		mFragmentOne = new FragmentOne();
		mFragmentOne.setArguments(getSettingsBundle());
		mFragmentOne.setFragmentOneListener(new FragmentOne.OnFragmentOneListener() {
			@Override
			public void onStartStop() {
				onNavigationItemSelected(((NavigationView) findViewById(R.id.drawer_view)).getMenu().findItem(R.id.menu_item_2));
			}

			@Override
			public void onError(String errorMessage) {
				showSnackBar(errorMessage, Snackbar.LENGTH_LONG);
			}

			@Override
			public void onRestart() {
				onNavigationItemSelected(((NavigationView) findViewById(R.id.drawer_view)).getMenu().findItem(R.id.menu_item_3));
			}

			@Override
			public void onResetMaxSpeed() {
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(TripService.RESET_MAX_SPEED_INTENT_TO_SERVICE));
			}

			@Override
			public void onResetAltGained() {
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(TripService.RESET_ALT_GAINED_INTENT_TO_SERVICE));
			}
		});
		getSupportFragmentManager().beginTransaction().replace(R.id.homeFrameLayout, mFragmentOne).commit();
		// commit only schedules the transaction, so this listener is in place before the fragment
		// is created; it replays the last known data, for example after a restore.
		mFragmentOne.setOnFragmentCreatedListener(new BaseFragment.OnFragmentCreatedListener() {
			@Override
			public void onFragmentCreated() {
				if (mTripData != null)
					mFragmentOne.updateValues(mTripData);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Location and storage requests both use code 1, so denying either one closes the
			// activity.
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showSnackBar("Permission Granted!", Snackbar.LENGTH_SHORT);
				} else {
					// the app cannot work without this permission
					finish();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Receivers are registered only while resumed; broadcasts sent while paused are missed,
		// and the fragment catches up on the next one.
		LocalBroadcastManager.getInstance(this).
				registerReceiver(mTripDataReceiver, new IntentFilter("trip-data-intent"));
		LocalBroadcastManager.getInstance(this).
				registerReceiver(mSnackbarReceiver, new IntentFilter("service-snackbar-intent"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mTripDataReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSnackbarReceiver);
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Restoring the snapshot lets recording commands work again before the next broadcast
			// arrives.
			mTripData = savedInstanceState.getParcelable("tripData");
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mTripDataReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSnackbarReceiver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the same "tripData" key that onRestoreInstanceState reads back.
		outState.putParcelable("tripData", mTripData);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode){
			case REQUEST_SETTINGS:
				// The result code is not checked. Any extra missing from the returned data falls
				// back to 0 or false, and that default overwrites the stored value.
				if (data != null){
					getSharedPreferences(BaseFragment.SETTINGS, MODE_PRIVATE).edit().
							putInt(BaseFragment.EXAMPLE_SETTING_STRING_1,
									data.getIntExtra(BaseFragment.EXAMPLE_SETTING_STRING_1, 0)).apply();
					getSharedPreferences(BaseFragment.SETTINGS, MODE_PRIVATE).edit().
							putInt(BaseFragment.EXAMPLE_SETTING_STRING_2,
									data.getIntExtra(BaseFragment.EXAMPLE_SETTING_STRING_2, 0)).apply();
					getSharedPreferences(BaseFragment.SETTINGS, MODE_PRIVATE).edit().
							putBoolean(BaseFragment.EXAMPLE_SETTING_SWITCH,
									data.getBooleanExtra(BaseFragment.EXAMPLE_SETTING_SWITCH, false)).apply();
				}
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu_overflow, menu);
		mMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("MissingPermission")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Settings opens with the current stored values; About shows the installed version name,
		// or "1.0" if the package lookup fails.
		switch (item.getItemId()){
			case R.id.settings_general:
				Intent intent = new Intent(this, SettingsActivity.class);
				intent.putExtras(getSettingsBundle());
				startActivityForResult(intent, REQUEST_SETTINGS);
				break;

			case R.id.settings_about:
				String version = "1.0";
				try {
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					version = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				AboutDialog aboutDialog = new AboutDialog();
				Bundle bundle = new Bundle();
				bundle.putString("version", version);
				aboutDialog.setArguments(bundle);
				getFragmentManager().beginTransaction().add(aboutDialog, "aboutDialog").commit();
				break;
		}

		// Both handled cases still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the same three preference keys that onActivityResult writes, defaulting to 0, 0 and
	 * false, so values round-trip unchanged; the trip type is added for the fragment.
	 */
	private Bundle getSettingsBundle(){
		Bundle bundle = new Bundle();
		bundle.putInt(BaseFragment.EXAMPLE_SETTING_STRING_1, getSharedPreferences(BaseFragment.SETTINGS, MODE_PRIVATE).
				getInt(BaseFragment.EXAMPLE_SETTING_STRING_1, 0));
		bundle.putInt(BaseFragment.EXAMPLE_SETTING_STRING_2, getSharedPreferences(BaseFragment.SETTINGS, MODE_PRIVATE).
				getInt(BaseFragment.EXAMPLE_SETTING_STRING_2, 0));
		bundle.putBoolean(BaseFragment.EXAMPLE_SETTING_SWITCH, getSharedPreferences(BaseFragment.SETTINGS, MODE_PRIVATE).
				getBoolean(BaseFragment.EXAMPLE_SETTING_SWITCH, false));
		bundle.putInt(StartupActivity.EXTRA_TRIP_TYPE, mTripType);
		return bundle;
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; only confirming the dialog stops the service and exits.
		SimpleDialog confirmationDialog = new SimpleDialog();
		confirmationDialog.setupView("Exit?", "Do you really want to exit MonoMeter?");
		confirmationDialog.setOnSimpleDialogButtonsClicked(new SimpleDialog.OnSimpleDialogButtonsClicked() {
			@Override
			public void onConfirm() {
				// stopService is repeated until the running-services list no longer shows the
				// service.
				while (isMyServiceRunning(TripService.class)) //destroy service if it is running
					stopService(getServiceIntent());

				// The qualified super call reaches the activity's default back handling; calling
				// this override again would just reopen the dialog.
				MainActivity.super.onBackPressed();
			}
		});
		getFragmentManager().beginTransaction().add(confirmationDialog, "confirmationDialog").commit();
	}

	private void showSnackBar(String errorMessage, int length) {
		Snackbar.make(findViewById(R.id.home_screen), errorMessage, length).show();
	}

	/**
	 * A missing "tripData" extra leaves mTripData null, so the updateTime call throws; the catch
	 * shows that as a snackbar instead of crashing.
	 */
	private BroadcastReceiver mTripDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				mTripData = intent.getParcelableExtra("tripData");
				mFragmentOne.updateValues(mTripData);
				mFragmentOne.updateTime(mTripData.totalTimeSeconds);
			}
			catch (Exception e){
				showSnackBar("mTripDataError: " + e.getMessage(), Snackbar.LENGTH_LONG);
			}
		}
	};

	private BroadcastReceiver mSnackbarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String errorMessage = intent.getStringExtra("snackbarErrorMessage");
				// A broadcast without a duration gets a long snackbar.
				int length = intent.getIntExtra("snackbarDuration", Snackbar.LENGTH_LONG);
				showSnackBar(errorMessage, length);
			}
			catch (Exception e){
				showSnackBar("mServiceError: " + e.getMessage(), Snackbar.LENGTH_LONG);
			}
		}
	};

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {

		// Recording commands need mTripData, which exists only after the service's first
		// broadcast.
		switch (item.getItemId()){
			// While recording, the save dialog does not block, so the toggle broadcast goes out at
			// once; the prompt keeps its own copy of the figures.
			case R.id.menu_item_2:
				if (mTripData == null){
					showSnackBar("GPS not fixed", Snackbar.LENGTH_LONG);
					break;
				}
				else if (mTripData.isRecording) { //ask to save trip if recording already started
					saveTripPrompt();
				}

				//send intent to service: toggle recording
				Intent toggleRecordingStateIntent = new Intent("recording-state-intent-to-service");
				toggleRecordingStateIntent.putExtra("recordingState", TripService.TOGGLE_START_STOP_FLAG);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(toggleRecordingStateIntent);
				break;

			// Restart always offers to save first, whether or not a recording is running.
			case R.id.menu_item_3:
				if (mTripData == null){
					showSnackBar("GPS not fixed", Snackbar.LENGTH_LONG);
					break;
				}
				saveTripPrompt();

				//send intent to service: restart recording
				Intent restartIntent = new Intent("recording-state-intent-to-service");
				restartIntent.putExtra("recordingState", TripService.RESTART_FLAG);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(restartIntent);
				break;

			case R.id.menu_item_5:
				Intent listIntent = new Intent(this, PreviousTripsActivity.class);
				ArrayList<TripData> tripDataList = Utils.getTripData();
				// A null list from Utils means nothing was found.
				if (tripDataList == null) {
					showSnackBar("No previous trips found", Snackbar.LENGTH_LONG);
					break;
				}
				listIntent.putExtra("tripDataList", tripDataList);
				startActivity(listIntent);
				break;
		}

		// The drawer closes after every item, including commands refused for missing data.
		closeDrawer();

		return true;
	}

	private void saveTripPrompt() {
		// Copying five figures now means later broadcasts that replace mTripData, or the restart
		// and toggle just sent, cannot change what is saved. The date and filename are set only on
		// confirm.
		final TripData tempTrip = new TripData();
		tempTrip.totalTimeSeconds = mTripData.totalTimeSeconds;
		tempTrip.maxSpeed = mTripData.maxSpeed;
		tempTrip.altitudeGain = mTripData.altitudeGain;
		tempTrip.totalAverageSpeed = mTripData.totalAverageSpeed;
		tempTrip.totalDistanceFeet = mTripData.totalDistanceFeet;

		SimpleDialog saveDialog = new SimpleDialog();
		saveDialog.setupView("Save?", "Do you want to save the current trip?");
		saveDialog.setOnSimpleDialogButtonsClicked(new SimpleDialog.OnSimpleDialogButtonsClicked() {
			@Override
			public void onConfirm() {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String currentTime = dateFormat.format(Calendar.getInstance().getTime());
				tempTrip.date = Utils.formatCurrentDate();
				// The name is the save time as yyyyMMddHHmmss, so a save at 14:05:09 produces a
				// file whose name ends in 140509.
				tempTrip.filename = Environment.getExternalStorageDirectory() + "/MonoMeter/" + currentTime;

				// serialize reports failure by returning false.
				if (!Utils.serialize(tempTrip.filename, tempTrip))
					showSnackBar("Error saving file", Snackbar.LENGTH_LONG);
				else
					showSnackBar("Trip saved successfully", Snackbar.LENGTH_SHORT);
			}
		});
		getFragmentManager().beginTransaction().add(saveDialog, "saveDialog").commit();
	}

	private void closeDrawer(){
		mDrawer.closeDrawer(GravityCompat.START);
	}
}
